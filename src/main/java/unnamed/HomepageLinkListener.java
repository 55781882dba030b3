package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/** A link label of AboutDialog: a click opens its address in the browser, a hand cursor shows it is a link. */
public class HomepageLinkListener extends MouseAdapter {
    protected final Component owner;
    protected final String url;

    public HomepageLinkListener(Component owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        try {
            open();
        } catch (IOException | URISyntaxException | UnsupportedOperationException ex) {
            Log.logger.warn(ex.getMessage());
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        owner.setCursor(Cursor.getDefaultCursor());
    }

    /** Opens the link's address. */
    protected void open() throws IOException, URISyntaxException {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(new URI(url));
        }
    }
}
