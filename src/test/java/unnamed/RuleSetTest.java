package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The custom rules job: RulesManager loads a rules file that RuleSet parses into definitions and a rule tree. */
class RuleSetTest {

    /** An archive of the given name, as the rules are applied to. */
    private static Context5 named(String name) {
        Archive archive = new Archive((Workspace) null);
        archive.setName(name, false);
        return archive;
    }

    @Test
    void loadsAndAppliesRulesFile(@TempDir File dir) throws Exception {
        File file = new File(dir, "rules.txt");
        Files.writeString(file.toPath(), String.join("\n",
                "new attribute Depth type=LENGTH visibility=show end",
                "if name equals \"A\"",
                "  set_flag(SHOW_EMPTY_PM, yes)",
                "else",
                "  out_pm(Depth)",
                "end", ""));
        Feature.CUSTOM_RULES.setEnabled(true);
        RulesManager manager = RulesManager.getInstance();
        assertTrue(manager.load(file));

        ConfigProperty depth = manager.getRuleSet().findGroup("Depth");
        assertEquals(ValueType.LENGTH, depth.getValueType());
        assertEquals(Visibility2.SHOW, depth.getVisibility());
        // set_flag ran when the rules were applied
        assertEquals("yes", RuleSet.decodeName("show_empty_pm"));

        List<Item> conditions = manager.getRootNode().getChildren();
        PredicateFilter ifA = (PredicateFilter) conditions.get(0);
        PredicateFilter orElse = (PredicateFilter) conditions.get(1);
        assertTrue(ifA.getPredicate().test(named("A")));
        assertFalse(ifA.getPredicate().test(named("B")));
        SourceNode out = (SourceNode) orElse.getChildren().get(0);
        assertEquals(ActionType.OUT_PM, out.getInfo());
        assertEquals("Depth", out.getEntries().get(0).getText());
    }

    @Test
    void reportsUnclosedBlockAndBadArguments() {
        RuleSet open = RuleSet.parseString("if name equals \"A\"\n", MessageViews.DEFAULT);
        assertTrue(open.hasError());
        assertInstanceOf(ParseError.class, open.getError());
        assertFalse(open.getState().isValid());

        RuleSet missing = RuleSet.parseString("set_flag(only_key)\n", MessageViews.DEFAULT);
        assertTrue(missing.hasError());
        assertEquals(1, ((ParseError) missing.getError()).getLine());
    }

    @Test
    void aConditionThatFailsStopsTheParseAndMakesNoRuleOfItsBlock() {
        RuleSet set = RuleSet.parseString("if name endswith\n  out_pm(Depth)\nend\n", MessageViews.DEFAULT);
        assertTrue(set.hasError());
        assertFalse(set.getRoot().getChildren().stream().anyMatch(SourceNode.class::isInstance));
    }
}
