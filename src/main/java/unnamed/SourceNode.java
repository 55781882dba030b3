package unnamed;

import annotations.Nullable;

import java.util.List;

/** An item of a rule set that stands for an action (its {@link #getInfo() kind}) with no condition of its own. */
public class SourceNode extends Item {

    @Nullable
    private FunctionCall source;

    public SourceNode(@Nullable Item parent, @Nullable ActionType kind) {
        super(parent, kind);
    }

    /** The node of an action call of a rules file (its kind is the call's action). */
    public static SourceNode create(@Nullable Item parent, FunctionCall call) {
        SourceNode node = new SourceNode(parent, (ActionType) FunctionCall.lookupKind(call.getText()));
        node.source = call;
        return node;
    }

    /** The call the node was read from (an empty call of its kind if none). */
    public FunctionCall getSource() {
        return source != null ? source : new FunctionCall(getInfo());
    }

    /** The arguments of the call. */
    public List<RuleArg> getEntries() {
        return getSource().getArguments();
    }

    @Override
    public SourceNode copy() {
        SourceNode node = new SourceNode(null, getInfo());
        node.source = source;
        return node;
    }
}
