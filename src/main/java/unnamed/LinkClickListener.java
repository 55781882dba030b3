package unnamed;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

/** A click on the licence message's link opens the licence's customer portal in the browser, when one is known. */
class LinkClickListener extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent e) {
        LicenseManager3 licence = AppConfig.getInstance().getLicence();
        URL portal = licence == null ? null : licence.getLicenseUrl(true);
        if (portal == null || !Desktop.isDesktopSupported()) {
            return;
        }
        try {
            Desktop.getDesktop().browse(portal.toURI());
        } catch (IOException | URISyntaxException ex) {
            Log.logger.warn(Log.getStackTrace(ex));
        }
    }
}
