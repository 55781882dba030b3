package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/** The window of the help page (WebViewPane): made on first use; closing it hides and empties it. */
public class WindowManager {
    private static JFrame frame;

    private static final WindowListener closer = new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
            if (frame != null) {
                frame.setVisible(false);
                frame.getContentPane().removeAll();
            }
        }
    };

    public static synchronized JFrame getFrame() {
        if (frame == null) {
            frame = new JFrame();
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(closer);
            frame.setSize(750, 500);
        }
        return frame;
    }

    public static WindowListener getWindowListener() {
        return closer;
    }
}
