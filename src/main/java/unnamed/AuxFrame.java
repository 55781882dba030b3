/*
 * Sets up a secondary Swing window that is bound to an AppContext6 owner, tracks its own moves,
 * focus and window events through helper listeners, and ignores the close button. When the class
 * loads, a static block prepares a warning text and a shared ResourceLocator; the instance icon
 * comes from ResourceLocator's default URL. The static pulseAlwaysOnTop helper briefly raises any
 * frame and logs that warning when raising is unsupported or AppContext6 reports no flags.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

public class AuxFrame extends JFrame implements KeyListener {

	private static final long serialVersionUID = 1L;

  AppContext6 owner;

  static ResourceLocator resourceLoader;

  private static final String warningMessage;

  static {
    char[] chars = "".toCharArray();
    int index = 0;
    // decodes the stored message with a rotating xor mask
    do {
      if (index >= chars.length) break;
      int mask;
      switch (index % 7) {
      case 0:
        mask = 125;
        break;
      case 1:
        mask = 111;
        break;
      case 2:
        mask = 31;
        break;
      case 3:
        mask = 64;
        break;
      case 4:
        mask = 79;
        break;
      case 5:
        mask = 52;
        break;
      default:
        mask = 53;
        break;
      }
      // The mask repeats every 7 characters and is combined with 117; for example index 8 gives 8
      // % 7 = 1, mask 111, so the character is xored with 117 ^ 111 = 26.
      chars[index] = (char) (chars[index] ^ (117 ^ mask));
      index++;
    } while (index < chars.length);
    warningMessage = new String(chars).intern();
    resourceLoader = new ResourceLocator();
  }

	public AuxFrame(AppContext6 context, String title) {
		super();
		addComponentListener(new ComponentTracker(this, context));
		addWindowFocusListener(new FrameFocusListener(this));
		setTitle(title);
    this.owner = context;
    
		installListeners();
    Image image = Toolkit.getDefaultToolkit().getImage(
      ResourceLocator.getDefaultUrl()
    );
    setIconImage(image);

		// Closing does not hide or dispose the window; any reaction to the close button comes from
		// the registered window listeners.
		final int action = JFrame.DO_NOTHING_ON_CLOSE;
		setDefaultCloseOperation(action);

	}

  /**
   * Switching always-on-top on and then off raises the frame above other windows without leaving
   * it pinned. The warning is logged when always-on-top is unsupported, or when it is supported
   * but AppContext6.getFlags() returns null.
   */
  public static void pulseAlwaysOnTop(JFrame frame) {
    int[] flags = AppContext6.getFlags();
    if (frame.isAlwaysOnTopSupported()) {
      frame.setAlwaysOnTop(true);
      frame.setAlwaysOnTop(false);
      if (flags != null) {
        return;
      }
    }
    Log.logger.warn(warningMessage);
  }

	private void installListeners() {
		addWindowListener(new AuxWindowListener(this));
	}
	
	@Override
	public void keyPressed(KeyEvent event) {
	}

	@Override
	public void keyReleased(KeyEvent event) {
	}

	@Override
	public void keyTyped(KeyEvent event) {
	}

}
