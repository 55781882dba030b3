package unnamed;

import java.awt.FlowLayout;

/** Layout of a tool bar's buttons: in a row with the given alignment, without gaps. */
class ToolBarLayout extends FlowLayout {

    private static final long serialVersionUID = 1L;

    ToolBarLayout(int align) {
        super(align, 0, 0);
    }
}
