package unnamed;

import javax.swing.JFrame;

/** Opens the ConfigPanel mock-up in a frame on the event thread: the Runnable its main hands to EventQueue.invokeLater. */
public class AppLauncher2 implements Runnable {

	@Override
	public void run() {
		try {
			JFrame frame = new JFrame();
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setContentPane(new ConfigPanel());
			frame.pack();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
