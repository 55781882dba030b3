package unnamed;

/** A comparison of a rule condition: left value, operator, right value (either may be a function call). */
public class Comparison {
    public RuleArg left;
    public RuleArg right;
    public Operator operator;
    private final boolean reverse;

    public Comparison(Operator operator, boolean reverse) {
        this.operator = operator;
        this.reverse = reverse;
    }

    /** The comparison with both sides evaluated for the context, or null when a side is missing. */
    public static Comparison resolve(Comparison comp, Context5 context) {
        if (!comp.isComplete()) {
            return null;
        }
        Comparison result = new Comparison(comp.operator, comp.reverse);
        result.left = RuleSet.evaluate(comp.left, context);
        result.right = RuleSet.evaluate(comp.right, context);
        return result;
    }

    public boolean isComplete() {
        return left != null && right != null;
    }

    public void swap() {
        RuleArg t = left;
        left = right;
        right = t;
    }

    public String getLeftText() {
        return left == null ? "" : left.getText();
    }

    public String getRightText() {
        return right == null ? "" : right.getText();
    }

    /** Logs the comparison, its result and the line of the rule. */
    public void trace(Boolean result, int line) {
        Log.logger.debug(line + ' ' + toString() + ' ' + result);
    }

    @Override
    public String toString() {
        return getLeftText() + ' ' + (reverse ? Operator.NOT.getSymbol() + ' ' : "") + operator.getSymbol() + ' ' + getRightText();
    }
}
