package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A call of a rules-language function with its arguments. */
public class FunctionCall extends RuleArg {
    private final FunctionKind kind;
    private List<RuleArg> arguments = new ArrayList<>();

    public FunctionCall(FunctionKind kind) {
        this.kind = kind;
    }

    /** The property function or action of that name, or null. */
    public static FunctionKind lookupKind(String name) {
        FunctionKind kind = PropertyFunction.fromName(name);
        return kind != null ? kind : ActionType.fromName(name);
    }

    public void setArguments(List<RuleArg> arguments) {
        this.arguments = new ArrayList<>(arguments);
    }

    public List<RuleArg> getArguments() {
        return arguments;
    }

    /** The function's name. */
    @Override
    public String getText() {
        return kind == null ? "" : kind.name();
    }

    @Override
    public List<RuleArg> getItems() {
        return arguments;
    }

    @Override
    public boolean isEmpty() {
        return kind == null;
    }

    @Override
    public FunctionCall asFunctionCall() {
        return this;
    }

    @Override
    public String toString() {
        return getText() + arguments;
    }
}
