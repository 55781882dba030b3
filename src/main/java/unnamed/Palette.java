package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

/** The panel of chained colour bands ({@link LinkedColorSpinner}s); it parents their colour dialogs. */
class Palette extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The window a colour dialog of the palette's bands opens over. */
    static Component getDialogParent(Palette palette) {
        return UiStyles.getWindow(palette);
    }
}
