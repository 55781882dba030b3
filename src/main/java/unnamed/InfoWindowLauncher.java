package unnamed;

/** Opens an InfoWindow on the event thread: the Runnable its main hands to EventQueue.invokeLater. */
public class InfoWindowLauncher implements Runnable {

    @Override
    public void run() {
        try {
            new InfoWindow().setVisible(true);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }
}
