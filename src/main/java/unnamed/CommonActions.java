package unnamed;

import javax.swing.JButton;

/** Actions shared by the objects' action panels. */
public final class CommonActions {

    /** Shows an event's pivots (its pivots drawn); offered only for events that have pivots. */
    public static final ActionDescriptor<Event2, ButtonFactory> PIVOT_ACTION = Context5.createAction(ValueType.BUTTON,
            ShareKind.PIVOTS_DRAWN.name(),
            event -> new ButtonFactory(Messages.DEFAULT_STYLE, null, (String) null, 0, AccessMode.ENABLED, false, JButton.class),
            (event, value) -> event instanceof Context5 target && target.update(ShareKind.PIVOTS_DRAWN, Boolean.TRUE, true),
            event -> event.hasPivots() ? AccessMode.ENABLED : AccessMode.HIDDEN);

    private CommonActions() {
    }
}
