package unnamed;

import java.util.List;

/** A value of the rules language: a text, a list of values, or a function call evaluated later. */
public abstract class RuleArg {

    /** The value as one text. */
    public abstract String getText();

    /** The value's elements (a single value is its own only element). */
    public abstract List<RuleArg> getItems();

    public abstract boolean isEmpty();

    /** The value (the same as {@link #getText()}). */
    public String getValue() {
        return getText();
    }

    /** The texts of the elements. */
    public List<String> getStrings() {
        return getItems().stream().map(RuleArg::getText).toList();
    }

    public boolean isList() {
        return false;
    }

    public boolean isText() {
        return false;
    }

    public boolean isScalar() {
        return !isList();
    }

    /** Whether the value is a path (a list split on slashes). */
    public boolean isPath() {
        return false;
    }

    /** This value as a function call, or null. */
    public FunctionCall asFunctionCall() {
        return null;
    }

    @Override
    public String toString() {
        return getText();
    }
}
