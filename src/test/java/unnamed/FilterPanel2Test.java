package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The search box of the main windows: applying fires a NodeFilter to the tables, clearing resets them. */
class FilterPanel2Test {

    @Test
    void applyingTheSearchFiresItsFilterAndClearingResets(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        List<ChangeEvent2> changed = new ArrayList<>();
        List<ChangeEvent2> reset = new ArrayList<>();
        // Two labels are given, and the panel shows two option boxes.
        FilterPanel2 panel = Gui.onEdt(() -> new FilterPanel2(workspace, new String[] {"", ""}));
        panel.addChangeListener(new ChangeListener2() {
            @Override
            public void changed(ChangeEvent2 event) {
                changed.add(event);
            }

            @Override
            public void reset(ChangeEvent2 event) {
                reset.add(event);
            }
        });
        assertEquals(2, Gui.findAll(panel, JCheckBox.class).size());
        Gui.onEdt(() -> {
            panel.input.setText("Pipe");
            panel.applySearch();
        });
        NodeFilter filter = (NodeFilter) changed.get(0).getData().get("");
        // The match ignores case: "Pipe" finds "main pipe 7".
        assertTrue(filter.accept("main pipe 7"));
        assertFalse(filter.accept("valve"));

        // with every option unticked the search filters nothing
        Gui.onEdt(() -> {
            Gui.findAll(panel, JCheckBox.class).forEach(box -> box.setSelected(false));
            panel.applySearch();
        });
        // With no option ticked, the second event carries no filter.
        assertNull(changed.get(1).getData().get(""));

        Gui.onEdt(panel::resetSearch);
        assertEquals(1, reset.size());
        // Resetting puts the placeholder back in the input.
        assertEquals(panel.placeholder, panel.input.getText());
    }

    @Test
    void conditionsMatchByModeAndChainWithAndOr() {
        // STARTS_WITH ignores case. EQUALS needs the whole value, so "pe" fails on "pipe".
        assertTrue(new FilterCondition(null, null, "PI", MatchMode.STARTS_WITH).test("pipe"));
        assertFalse(new FilterCondition(null, null, "pe", MatchMode.EQUALS).test("pipe"));
        // For INTEGER, GREATER compares numbers, 7 > 3. The string "7" does not match.
        assertTrue(new FilterCondition(null, ValueType.INTEGER, "3", MatchMode.GREATER).test(7));
        assertFalse(new FilterCondition(null, ValueType.INTEGER, "3", MatchMode.GREATER).test("7"));
        // Parsing ignores surrounding spaces and case.
        assertEquals(MatchMode.ENDS_WITH, FilterCondition.parseMulti(" ends_with"));
        assertEquals(ValueType.LENGTH, FilterCondition.parseSingle("Length"));

        NodeFilter either = new NodeFilter(new FilterCondition(null, null, "a", MatchMode.CONTAINS));
        either.addFilter(new NodeFilter(new FilterCondition(null, null, "b", MatchMode.CONTAINS)), Connector.L_OR);
        NodeFilter both = new NodeFilter(new FilterCondition(null, null, "a", MatchMode.CONTAINS));
        both.addFilter(new NodeFilter(new FilterCondition(null, null, "b", MatchMode.CONTAINS)), Connector.L_AND);
        // OR accepts "b" alone. AND needs both, so only "ab" passes.
        assertTrue(either.accept("b") && !both.accept("b") && both.accept("ab"));
    }
}
