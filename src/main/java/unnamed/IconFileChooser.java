/*
 * A file chooser whose dialog carries an application icon and whose interface is built under the
 * system look and feel. The static block derives a UIManager key and creates the resource locator.
 * createDialog keeps the dialog it builds so that setIconResource can change its icon later; that
 * method must therefore be called only after a dialog has been created. updateUI switches the
 * application-wide look and feel for a moment, builds the delegate, applies a background colour
 * and switches back.
 */
package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

	 public class IconFileChooser extends JFileChooser {

		private static final long serialVersionUID = 1L;

		/**
		 * Null until createDialog has run. Calling setIconResource before then throws
		 * NullPointerException.
		 */
		private JDialog dialog;

	    static ResourceLocator resources;

		/**
		 * UIManager key whose colour becomes the chooser's background in updateUI.
		 */
		private final static String backgroundColorKey;

	    static {
	        final String decString = "";
	        final char[] chars = decString.toCharArray();

	        // Each character is XORed with a value chosen by its position modulo 7.
	        for (int i = 0, ch = 0; i < chars.length; i++) {
	            switch (i % 7) {
	            case 0:
	                ch = chars[i] ^ (40 ^ 78);
	                break;

	            case 1:
	                ch = chars[i] ^ (40 ^ 46);
	                break;

	            case 2:
	                ch = chars[i] ^ (40 ^ 79);
	                break;

	            case 3:
	                ch = chars[i] ^ (40 ^ 77);
	                break;

	            case 4:
	                ch = chars[i] ^ (40 ^ 2);
	                break;

	            case 5:
	                ch = chars[i] ^ (40 ^ 55);
	                break;

	            default:
	                ch = chars[i] ^ (40 ^ 36);
	            }

	            chars[i] = (char) ch;
	        }

	        backgroundColorKey = new String(chars).intern();
	        resources = new ResourceLocator();
	    }

		@Override
	    protected JDialog createDialog(Component parent) throws HeadlessException {
	        final JDialog dialog = super.createDialog(parent);

	        dialog.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getDefaultUrl()));

	        this.dialog = dialog;

	        return dialog;
	    }

	    public void setIconResource(final String command) {
	        // Toolkit.getImage loads the image lazily, so a wrong path gives an empty icon rather
	        // than an exception here.
	        final Image img = Toolkit.getDefaultToolkit().getImage(ResourceLocator.toFileUrl(command));

	        this.dialog.setIconImage(img);
	    }

	    @Override
	    public void updateUI() {
	    	// Saved because UIManager's look and feel is global, and it must be restored after
	    	// this chooser is built.
	    	LookAndFeel old = UIManager.getLookAndFeel();
	        
	        try {
	            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	        } catch (final Throwable ex) {
	            // If the switch fails, old is set to null, so the background and restore steps are
	            // skipped and the current look and feel is used.
	            old = null;
	        }

	        super.updateUI();

	        if (old != null) {
	            this.setBackground(UIManager.getColor(backgroundColorKey));
	            this.setOpaque(true);

	            try {
	                // Restored so that components created later use the earlier look and feel. A
	                // failure here is only logged.
	                UIManager.setLookAndFeel(old);
	            } catch (final UnsupportedLookAndFeelException ignored) {
	            	Log.logger.debug(Log.format(ignored));
	            }
	        }
	    }
}
