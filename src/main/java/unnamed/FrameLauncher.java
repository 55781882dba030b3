package unnamed;

/** Opens an InputFrame on the event thread: the Runnable its main hands to EventQueue.invokeLater. */
public class FrameLauncher implements Runnable {

    @Override
    public void run() {
        try {
            new InputFrame().setVisible(true);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }
}
