package unnamed;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URI;

import javax.swing.AbstractAction;

/** Opens the link that a column of the target holds: a URI with a scheme in the browser, else the file or folder. */
public class FollowLinkAction extends AbstractAction {

    private final Object owner;
    private final Context5 target;
    private final Column column;

    public FollowLinkAction(Object owner, String name, Context5 target, Column column) {
        super(name);
        this.owner = owner;
        this.target = target;
        this.column = column;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String link = target.getPropertyString(column).trim();
        if (link.isEmpty() || !Desktop.isDesktopSupported()) {
            return;
        }
        try {
            URI uri = null;
            try {
                // URI.create rejects text with spaces, backslashes and similar characters. Such a
                // link is then opened as a file.
                uri = URI.create(link);
            } catch (IllegalArgumentException notUri) {
                // not a URI: treated as a file path below
            }
            // A one-letter scheme is a drive letter. For example, "C:/data" parses with scheme
            // "C", so it opens as a file and not in the browser.
            if (uri != null && uri.getScheme() != null && uri.getScheme().length() > 1) {
                Desktop.getDesktop().browse(uri);
            } else {
                Desktop.getDesktop().open(new File(link));
            }
        } catch (Exception ex) {
            // Failures are only logged. The user is shown nothing.
            Log.LOGGER.error(ex.getMessage());
        }
    }
}
