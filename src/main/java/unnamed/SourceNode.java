package unnamed;

import annotations.Nullable;

/** An item of a rule set that stands for an action (its {@link #getInfo() kind}) with no condition of its own. */
public class SourceNode extends Item {

    public SourceNode(@Nullable Item parent, @Nullable ActionType kind) {
        super(parent, kind);
    }

    @Override
    public SourceNode copy() {
        return new SourceNode(null, getInfo());
    }
}
