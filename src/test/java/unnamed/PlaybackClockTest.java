package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point34;
import geometry.Transform;
import geometry.Vector2;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The 4D window's playback clock: it plays, pauses, stops and seeks an attached track, and refuses a track it cannot play. */
class PlaybackClockTest {

    private static final long T0 = 1_700_000_000_000L;

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** A sequence whose one task moves the element by (10, 0, 0) over ten seconds from T0. */
    static CameraSequence sequence(Account element) {
        Transform identity = new Transform();
        identity.setIdentity();
        CameraSequence sequence = new CameraSequence(1, "", "", 0L, identity);
        sequence.getProjectEvent().getStartTime().setTimeInMillis(T0);
        sequence.getProjectEvent().getEndTime().setTimeInMillis(T0 + 20_000);
        Task3 task = new Task3(sequence);
        sequence.addItem(task);
        task.setElement(element);
        Budget2 path = new Budget2();
        path.addTransition(0, new Vector2(10, 0, 0), 0, new Vector2(0, 0, 1), new Point34(), 10_000, "");
        task.setSchedule(path);
        task.setOffset(0);
        return sequence;
    }

    @Test
    void playsPausesStopsAndSeeksAnAttachedTrack(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        CameraSequence sequence = sequence(new Account() { });
        Task3 task = sequence.getElements().get(0);
        assertEquals(T0 + 10_000, task.getEndCalendar().getTimeInMillis());

        PlaybackClock clock = workspace.getMainFrame().getStatusPanel(); // the 4D window's clock
        assertNull(clock.tryAttachTrack(sequence, true, List.of(sequence), sequence.getStartCalendar(), sequence.getEndCalendar()));
        assertSame(sequence, clock.getTrack());
        assertTrue(sequence.isAttached());

        // the clock window's buttons: play, then a track cannot be changed until it stops
        TimerWindow window = clock.getWindow();
        List<JButton> buttons = Gui.findAll(window.getContentPane(), JButton.class);
        Gui.onEdt(() -> window.firstToolButton.doClick());
        assertTrue(window.firstToolButton.isSelected());
        assertNotNull(clock.tryAttachTrack(sequence, false, List.of(sequence), null, null));
        Gui.onEdt(() -> window.secondToolButton.doClick());
        assertFalse(window.firstToolButton.isSelected());
        assertNotNull(clock.tryAttachTrack(sequence, false, List.of(sequence), null, null));
        Gui.onEdt(() -> buttons.get(2).doClick());
        assertNull(clock.tryAttachTrack(sequence, false, List.of(sequence), sequence.getStartCalendar(), sequence.getEndCalendar()));
        assertNull(clock.getTrack());
        assertFalse(sequence.isAttached());

        // seeking half way: the task's element is half way along its path
        clock.setPosition(new Date(T0 + 5_000));
        assertEquals(5.0, task.computeTransform(T0 + 5_000).m03, 1e-6);
        assertEquals(10.0, task.computeTransform(T0 + 15_000).m03, 1e-6);
    }

    @Test
    void aTrackOverlappingAnotherIsRefused(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Account element = new Account() { };
        CameraSequence first = sequence(element);
        CameraSequence second = sequence(element);
        PlaybackClock clock = workspace.getMainFrame().getStatusPanel();
        assertNotNull(clock.tryAttachTrack(first, true, List.of(first, second), first.getStartCalendar(), first.getEndCalendar()));
        assertNull(clock.getTrack());
        // a task with no element cannot be played
        first.getElements().get(0).setElement(null);
        assertNotNull(clock.tryAttachTrack(first, true, List.of(first), first.getStartCalendar(), first.getEndCalendar()));
    }

    /** A listener added while the clock tells its listeners of the time, as the UI thread may during playback, leaves the clock running. */
    @Test
    void aListenerAddedWhileTheClockNotifiesKeepsItRunning(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        CameraSequence sequence = sequence(new Account() { });
        PlaybackClock clock = workspace.getMainFrame().getStatusPanel(); // the 4D window's clock, one for the program
        CountDownLatch notifying = new CountDownLatch(1);
        CountDownLatch added = new CountDownLatch(1);
        CountDownLatch heard = new CountDownLatch(1);
        TimelineListener blocking = new TimelineListener() {
            @Override public void onTimeChanged(long start, long time) {
                notifying.countDown();
                try {
                    added.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            @Override public void onStateChanged(PlaybackState oldState, PlaybackState newState) { }
        };
        TimelineListener late = new TimelineListener() {
            @Override public void onTimeChanged(long start, long time) {
                heard.countDown();
            }
            @Override public void onStateChanged(PlaybackState oldState, PlaybackState newState) { }
        };
        assertNull(clock.tryAttachTrack(sequence, true, List.of(sequence), sequence.getStartCalendar(), sequence.getEndCalendar()));
        clock.addListener(blocking);
        try {
            clock.play();
            assertTrue(notifying.await(20, TimeUnit.SECONDS));
            clock.addListener(late); // while the clock's thread is telling the blocking listener
            added.countDown();
            assertTrue(heard.await(20, TimeUnit.SECONDS));
        } finally {
            added.countDown();
            clock.stop();
            clock.removeListeners(List.of(blocking, late));
            clock.releaseTrack(sequence);
        }
    }
}
