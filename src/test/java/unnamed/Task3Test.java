package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Transform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.junit.jupiter.api.Test;

class Task3Test {

    /**
     * The sequence's event window runs from 1,000,000 to 1,010,000 ms, so it is 10,000 ms long.
     */
    private static CameraSequence sequence() {
        Transform identity = new Transform();
        identity.setIdentity();
        CameraSequence sequence = new CameraSequence(1, "", "", 0L, identity);
        sequence.getProjectEvent().getStartTime().setTimeInMillis(1_000_000);
        sequence.getProjectEvent().getEndTime().setTimeInMillis(1_010_000);
        return sequence;
    }

    /** A task written in the schedule file's binary form reads back with its offset, placement and pose channels. */
    @Test
    void taskIsWrittenAndReadBack() throws Exception {
        CameraSequence sequence = sequence();
        Task3 task = new Task3(sequence);
        sequence.addItem(task);
        task.setOffset(2_500);
        Transform moved = new Transform();
        moved.setIdentity();
        // One matrix entry differs from the identity so the read-back can tell the matrix was
        // written.
        moved.m03 = 4;
        task.setMatrix(moved);
        task.getTracker().third.maxValue = 90;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        task.write(new DataOutputStream(bytes), null, false, null);
        Task3 read = new Task3(sequence);
        // The reader belongs to the same sequence, so the start is derived from the same window.
        read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "");

        assertEquals(2_500, read.getOffset());
        // The start time is not compared directly: it must come out the same from the stored
        // offset.
        assertEquals(task.getStartCalendar().getTimeInMillis(), read.getStartCalendar().getTimeInMillis());
        assertEquals(4.0, read.getTransform().m03, 1e-6);
        assertEquals(90, read.getTracker().third.maxValue, 1e-9);
    }

    /** A task that ends after the schedule's window ends is a problem, shown as critical. */
    @Test
    void datesOutsideTheScheduleAreProblems() {
        CameraSequence sequence = sequence();
        Task3 task = new Task3(sequence);
        sequence.addItem(task);
        Budget2 path = new Budget2();
        // The path lasts 5,000 ms. At offset 1,000 it ends at 6,000, inside the 10,000 ms window;
        // at offset 8,000 it ends at 13,000, past it.
        path.addTransition(0, new geometry.Vector2(1, 0, 0), 0, new geometry.Vector2(0, 0, 1), new geometry.Point34(), 5_000, "");
        task.setSchedule(path);
        task.setOffset(1_000);
        // validateDates returns true when it finds a problem, so false here means the dates fit.
        assertFalse(task.validateDates());
        assertFalse(task.isCritical());
        task.setOffset(8_000);
        assertTrue(task.validateDates());
        assertTrue(task.isCritical());
    }

    /** A task that cannot be written, as on a full disk, fails the schedule's save instead of leaving it cut short. */
    @Test
    void aTaskThatCannotBeWrittenFailsTheSave() {
        Task3 task = new Task3(sequence());
        // This stream fails on every byte, as a full disk would.
        OutputStream full = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException();
            }
        };
        // The write failure surfaces as an UncheckedIOException and is not swallowed.
        assertThrows(UncheckedIOException.class, () -> task.write(new DataOutputStream(full), null, false, null));
    }
}
