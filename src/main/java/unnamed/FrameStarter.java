package unnamed;

/** Opens MainFrame2 on the event thread: the Runnable its main hands to EventQueue.invokeLater. */
public class FrameStarter implements Runnable {

	@Override
	public void run() {
		try {
			MainFrame2 frame = new MainFrame2();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
