package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The page editor of a dataset node: it shows the node's page, and a link naming one of its pictures opens that picture's POV window. */
class HtmlNodeEditorTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void showsTheNodePageAndFollowsALinkToAPicture(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Path page = Files.writeString(home.resolve("site.html"), "<html><body><a href=\"http://pictures/station%201\">station 1</a></body></html>");
        Dataset site = new Dataset("site", page);
        CacheDirectory station = new CacheDirectory(home.resolve("station 1"));
        site.addItem(station);

        HtmlNodeEditor editor = Gui.onEdt(() -> new HtmlNodeEditor(null, workspace));
        assertTrue(editor.applyNode(site, null, Session.getInstance(), true));
        Gui.waitFor(() -> editor.isPageViewActive());
        Gui.onEdt(() -> { });
        assertSame(site, editor.getSelectedNode());
        assertTrue(editor.getPageView().getText().contains("station 1"), editor.getPageView().getText());

        HtmlLinkPane pane = editor.getPageView();
        URL link = new URL("http://pictures/station%201"); // the page's link
        Gui.onEdt(() -> pane.hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ENTERED, link)));
        assertEquals(0, pane.getSelectedIndex()); // the link names the node's first picture
        Gui.onEdt(() -> pane.hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, link)));
        assertSame(station, workspace.handle(Command.CREATE_POV_WINDOW, null)); // the picture's POV window was asked for
    }

    @Test
    void aNewEditorOpensAFile(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Path page = Files.writeString(home.resolve("notes.html"), "<html><body>notes</body></html>");
        HtmlNodeEditor editor = Gui.onEdt(() -> new HtmlNodeEditor(null, workspace));
        assertTrue(Gui.onEdt(() -> editor.openFile(page)));
        assertTrue(editor.getPageView().getText().contains("notes"));
    }
}
