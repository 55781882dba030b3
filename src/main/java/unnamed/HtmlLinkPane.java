/*
 * A read-only HTML pane that responds to hyperlink events. Hovering a link whose URL contains one
 * marker from the static table highlights the item of the controller's selected dataset whose name
 * matches the link's path. Activating a link with the other marker dispatches a command for the
 * highlighted item, and activating any other link moves the controller to a dataset looked up from
 * the path. Leaving a link clears the highlight. The three branches share only the selected index,
 * where -1 means no item; the mouse listener methods are registered but have empty bodies.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.Iterator;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class HtmlLinkPane extends JEditorPane implements HyperlinkListener, MouseListener,
        MouseMotionListener {

    /**
     * Set once in the constructor; it supplies the selected node, the model that receives
     * commands, and applyNode for navigation.
     */
    private HtmlNodeEditor controller = null;
    
    public int getSelectedIndex() {
        return sel;
    }

    public void setSelectedIndex(final int selectedIndex) {
        sel = selectedIndex;
    }

    /**
     * Index into the selected dataset's item list of the hovered link, or -1. It is written on
     * ENTERED, read on ACTIVATED and reset on EXITED.
     */
    private int sel;

    private HTMLEditorKit kit;

    public HTMLEditorKit getHtmlKit() {
        return kit;
    }
    
    public HtmlLinkPane(final HtmlNodeEditor app) {
        super();
        final String[] shared = getSharedStrings();
        
        kit = new HTMLEditorKit();
        
        this.sel = -1;

        // With the HTML kit installed, content set on the pane is rendered as HTML and link events
        // are produced.
        setEditorKit(kit);

        controller = app;
        this.sel = -1;
        addHyperlinkListener(this);
        addMouseMotionListener(this);
        addMouseListener(this);
        // The HTML editor kit reports hyperlink events only while the pane is not editable, so
        // this call is needed for handleHyperlink to run.
        setEditable(false);
        setOpaque(true);

        if (shared == null) {
            SharedState.setInstances(new SharedState[2]);
        }
    }

    @Override
    public void repaint(int x, int y, int w, int h) {
        // Every partial repaint request is widened to the full pane, so a changed highlight is
        // never redrawn only in part.
        super.repaint(0, 0, getWidth(), getHeight());
    }

	@Override
    public void hyperlinkUpdate(final HyperlinkEvent e) {
        // The work is kept in a public method so that it can also be called directly with a
        // synthetic event.
        this.handleHyperlink(e);
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
    }

    @Override
    public void mousePressed(final MouseEvent e) {
    }
    
    @Override
    public void mouseReleased(final MouseEvent e) {
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
    }

    @Override
    public void mouseExited(final MouseEvent e) {
    }

    public void clearSelection() {
    	
    }

    public void handleHyperlink(final HyperlinkEvent e) {
        final HyperlinkEvent.EventType type = e.getEventType();
        final URL url = e.getURL();
        // The event source is cast to JEditorPane and used only to clear its tooltip on EXITED.
        final JEditorPane pane = (JEditorPane) e.getSource();

        final String uri = url.toString();
        // The file part of the URL, with %20 turned back into spaces so it can match item names
        // that contain spaces.
        String strName = url.getFile().replace("%20", " ");

        if (strName.startsWith("")) {
            // The first character is dropped, so a file part of "/Item%20A" becomes "Item A".
            strName = strName.substring(1);
        }

        // Read once per event. When no node is selected, hovering changes nothing and the item
        // command is not sent.
        final Dataset nd = controller.getSelectedNode();

        if (type == HyperlinkEvent.EventType.ENTERED) {

            if (uri.contains(strings[1]) && nd != null) {
                // The index is reset before the search so that an index from an earlier link does
                // not survive when no item matches.
                setSelectedIndex(-1);

                int idx = 0;
                // Items are counted from 0 in iteration order, so with items a, b, c and a link
                // named b the index becomes 1. Each item is cast to CacheDirectory, so an item of
                // another type throws ClassCastException.
                for (final Iterator<?> it = nd.getItems().iterator(); it.hasNext(); idx++) {
                    if (((CacheDirectory) it.next()).getName().toString().equals(strName)) {
                        this.setSelectedIndex(idx);
                        
                        this.repaint();
                        break;
                    }
                }

                this.clearSelection();
            }

        } else if (type == HyperlinkEvent.EventType.ACTIVATED) {
        	// The command is sent only if the ENTERED branch found an item; otherwise the click
        	// does nothing.
        	if (uri.contains(strings[0])) {
	            if (nd != null && getSelectedIndex() != -1) {
	                 
                     // The item is fetched again by index from the current node, so the list must
                     // not have shrunk since the hover.
                     controller.getModel().dispatch(Command.CREATE_POV_WINDOW,
                            nd.getItems().get(getSelectedIndex()));
	                 this.repaint();                    	                                
		        	}
        	} else {
                String ref = "";

                final String[] pth = strName.replace("", "").split("");

                // The first segment starts the reference and each later one is appended, except
                // the last segment, which is left out. A path with a single segment therefore
                // yields an empty reference.
                for (int i = 0; i < pth.length - 1; i++) {
                    ref = (i == 0) ? pth[i] : ref + "" + pth[i];
                }

                final Dataset target = Session.getInstance().getDataset(ref);

                // The dataset returned by the session is passed as it is, even if the lookup found
                // nothing.
                controller.applyNode(target, null, null, true);
        	}
        
        } else if (type == HyperlinkEvent.EventType.EXITED) {
            pane.setToolTipText(null);

            // A repaint happens only if a highlight existed, so leaving an unmatched link does not
            // redraw the pane.
            if (getSelectedIndex() != -1) {
                 this.setSelectedIndex(-1);
                 
                 this.repaint();
            }
        }
        
        if (SharedState.getInstances() == null) {
            setSharedStrings(new String[1]);
        }
    }
    
    /**
     * Filled once by the static block below. Entries 0 and 1 are the URL markers that
     * handleHyperlink tests.
     */
    private final static String[] strings;
    /**
     * Static and shared by every pane. It is set by the static block and, on some paths, by
     * handleHyperlink.
     */
    private static String[] sharedStrings;

    public static void setSharedStrings(String[] aS) {
        sharedStrings = aS;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }
    
    static {
        // length-prefixed, XOR-masked chunks
        final String[] decoded = new String[3];
        // Index of the next free slot in decoded. It is also where filling with empty strings
        // starts.
        int count = 0;
        setSharedStrings(new String[1]);
        final String packed = "";
        final int packedLength = "".length();
        int chunkLength = 4;
        int pos = -1;
        while (true) {
            // An empty packed string ends the loop before any chunk is read, and every slot from
            // count to the end is set to an empty string.
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            // pos starts at -1 and is incremented first, so it skips the length character before
            // each chunk. A first chunk of 4 covers 0 to 3, the length is read at 4, and the next
            // chunk starts at 5.
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                final int mask;
                // The mask depends on the character's position inside the chunk and repeats every
                // 7 characters.
                switch (j % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (71 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                // The character right after a chunk gives the length of the next chunk.
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
