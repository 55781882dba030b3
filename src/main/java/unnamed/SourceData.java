package unnamed;

import java.util.ArrayList;
import java.util.List;

/** What an action item of a rule set was read from: its action kind and the arguments given to it. */
public class SourceData {

    private final ActionType kind;
    private final List<RuleArg> args;

    public SourceData(ActionType kind, List<RuleArg> args) {
        this.kind = kind;
        this.args = new ArrayList<>(args);
    }

    /** The action kind. */
    public Object getValue() {
        return kind;
    }

    public List<RuleArg> getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return kind + String.valueOf(args);
    }
}
