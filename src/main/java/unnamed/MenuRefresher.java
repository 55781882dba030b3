package unnamed;

import javax.swing.JComponent;

/** Builds the Swing panel of an options panel's entries. */
public final class MenuRefresher {

    private MenuRefresher() {
    }

    public static JComponent buildComponent(MenuItem[] items) {
        return ComponentFactory2.create(items);
    }
}
