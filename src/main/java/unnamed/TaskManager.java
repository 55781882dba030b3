package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/** Hands the progress events of running detections and transfers to those who follow them. */
public final class TaskManager {

    private static final List<Consumer<? super ProgressEvent>> LISTENERS = new CopyOnWriteArrayList<>();

    private TaskManager() {
    }

    public static void addListener(Consumer<? super ProgressEvent> listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(Consumer<? super ProgressEvent> listener) {
        LISTENERS.remove(listener);
    }

    /** Tells every listener now, on the calling thread. */
    public static void notifyListeners(ProgressEvent event) {
        for (Consumer<? super ProgressEvent> listener : LISTENERS) {
            listener.accept(event);
        }
    }

    /** Tells every listener later, on the event thread. */
    public static void post(ProgressEvent event) {
        SwingUtilities.invokeLater(() -> notifyListeners(event));
    }
}
