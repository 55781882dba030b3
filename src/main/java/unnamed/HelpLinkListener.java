package unnamed;

import java.awt.Component;
import java.io.IOException;
import java.net.URISyntaxException;

/** The help link of AboutDialog: opens the help page for this system, version and architecture. */
public class HelpLinkListener extends HomepageLinkListener {

    public HelpLinkListener(Component owner, String url) {
        super(owner, url);
    }

    @Override
    protected void open() throws IOException, URISyntaxException {
        AboutDialog.openBrowserLink(System.getProperty("os.name"), BuildInfo.getVersionText(),
                System.getProperty("os.arch"));
    }
}
