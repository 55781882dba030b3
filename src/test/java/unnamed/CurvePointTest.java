package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Bounds2;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Calendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CurvePointTest {

    /** A click on a bar of the chart selects it; a click beside it (before its start) hits nothing. */
    @Test
    void aClickOnTheBarSelectsIt(@TempDir Path home) throws Exception {
        Document3 document = new Document3(Gui.workspace(home));
        CurvePoint bar = new CurvePoint(document, "");
        bar.start.set(2026, Calendar.MARCH, 2, 0, 0, 0);
        bar.end.set(2026, Calendar.MARCH, 6, 0, 0, 0);
        // These share the bar's own start and end Calendars rather than copies.
        bar.contaminationStartTime = bar.start;
        bar.scheduleAfterContamTime = bar.end;
        Calendar origin = Calendar.getInstance();
        // The origin is one day before the bar's start, so the bar begins one day into the view.
        origin.setTimeInMillis(bar.start.getTimeInMillis() - 24L * 3600 * 1000);
        PaintState scale = new PaintState();
        // Ten days in milliseconds (864,000,000) are drawn over 1000 pixels, which makes 100
        // pixels a day.
        scale.zoom = 10 * 24L * 3600 * 1000;
        // The 1000 pixels come after the label column.
        int width = bar.getMetrics().labelWidth + 1000;
        Graphics2D canvas = new BufferedImage(width, 100, BufferedImage.TYPE_INT_ARGB).createGraphics();

        // The bar spans days 1 to 5 of the 10 shown over 1000 pixels, after the label column: x 400 to 800.
        HitResult2 beside = new HitResult2();
        beside.eventId = MouseEvent.MOUSE_CLICKED;
        beside.clickCount = 1;
        // At x 350, before the bar, paint reports no hit and selects nothing.
        assertFalse(bar.paintAt(false, new Bounds2(350, 20), canvas, origin, scale, beside, width));
        assertNull(beside.selected);

        HitResult2 on = new HitResult2();
        on.eventId = MouseEvent.MOUSE_CLICKED;
        on.clickCount = 1;
        assertTrue(bar.paintAt(false, new Bounds2(600, 20), canvas, origin, scale, on, width));
        assertSame(bar, on.selected);
        // Painted as selected, the bar still reports the hit.
        assertTrue(bar.paintAt(true, new Bounds2(600, 20), canvas, origin, scale, on, width));
    }
}
