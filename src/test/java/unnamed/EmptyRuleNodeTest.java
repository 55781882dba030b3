package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

class EmptyRuleNodeTest {

    /** Evaluating a rule node gives its predicate's verdict on the target as a rules-language text. */
    @Test
    void evaluatesItsPredicate() {
        ColumnFactory2 target = new Archive((Workspace) null);
        EmptyRuleNode refusing = new EmptyRuleNode(null, t -> t != target, ConditionKind.IF);
        assertEquals("false", refusing.evaluate(target).getText());
        assertFalse(refusing.matches(target));
        assertEquals("true", new EmptyRuleNode(null, t -> t == target, "").evaluate(target).getText());
        assertTrue(EmptyRuleNode.createDefault().copy().matches(target)); // no predicate: every target matches
    }

    /** A node's predicates are its own and its ancestors', one a node up to the root. */
    @Test
    void collectsThePredicatesUpToTheRoot() {
        Predicate<ColumnFactory2> outer = t -> true, inner = t -> false;
        EmptyRuleNode root = new EmptyRuleNode(null, outer, ConditionKind.IF);
        EmptyRuleNode child = new EmptyRuleNode(root, inner, ConditionKind.IF);
        assertEquals(Arrays.asList(inner, outer), child.collectPredicates());
    }
}
