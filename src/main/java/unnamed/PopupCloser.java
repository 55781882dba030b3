package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/** When an OptionsPopup's menu closes (by any means), the popup stops taking the workspace's keys. */
public class PopupCloser implements PopupMenuListener {
    private final OptionsPopup popup;

    public PopupCloser(OptionsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        Workspace workspace = Workspace.getInstance();
        if (workspace != null) {
            workspace.removeKeyHandler(popup);
        }
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
