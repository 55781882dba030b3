package unnamed;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Opens OptionsPopup's try-out on the event thread (the Runnable its main hands to
 * EventQueue.invokeLater): a frame whose button shows the box-editing popup.
 */
public class AppStarter implements Runnable {

    @Override
    public void run() {
        try {
            JFrame frame = new JFrame();
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            JButton button = new JButton();
            OptionsPopup popup = new OptionsPopup(button, null, false);
            button.addActionListener(e -> popup.setVisible(true));
            frame.getContentPane().add(button);
            frame.setSize(300, 200);
            frame.setVisible(true);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }
}
