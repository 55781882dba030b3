package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports the 4D playback's time to the apply dialog's hearers (ApplyDialog's status reporter): the clock's time becomes
 * the documents' selected date and each listener is told the time changed.
 */
public class ApplyDialogHolder implements TimelineListener {

    private static final ApplyDialogHolder INSTANCE = new ApplyDialogHolder();

    private final List<Document3> documents = new ArrayList<>();
    private final List<DialogListener2> listeners = new ArrayList<>();

    public static ApplyDialogHolder getInstance() {
        return INSTANCE;
    }

    /** A document whose selected date follows the playback. */
    public synchronized void addListener(Document3 document) {
        if (!documents.contains(document)) {
            documents.add(document);
        }
    }

    /** A listener told when the playback's time changes. */
    public synchronized void addListener(DialogListener2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onTimeChanged(long start, long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        List<Document3> toDate;
        List<DialogListener2> toTell;
        synchronized (this) {
            toDate = new ArrayList<>(documents);
            toTell = new ArrayList<>(listeners);
        }
        for (Document3 document : toDate) {
            document.setSelectedDate(date);
        }
        Map<String, Object> values = new HashMap<>();
        values.put("", date);
        DialogEvent event = new DialogEvent(values);
        javax.swing.SwingUtilities.invokeLater(() -> toTell.forEach(listener -> listener.onTimeChanged(event)));
    }

    @Override
    public void onStateChanged(PlaybackState oldState, PlaybackState newState) {
    }

    @Override
    public void onTrackChanged(CameraSequence track) {
    }
}
