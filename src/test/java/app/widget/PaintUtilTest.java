package app.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import app.image.OpenMode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PaintUtil loads icons fitted to a size (a missing one as the fallback image), sets a widget's paints and makes toggle paints. */
class PaintUtilTest {

    @Test
    void loadsIconsAndSetsAWidgetsPaints(@TempDir Path dir) throws Exception {
        Path icon = dir.resolve("icon.png");
        ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_ARGB), "png", icon.toFile());
        ImagePaint loaded = PaintUtil.loadImageFrom(icon, OpenMode.GENERIC, 20, this);
        // An 80x40 icon fitted to 20 keeps its 2:1 aspect, giving 20x10.
        assertEquals(new Dimension(20, 10), new Dimension(loaded.getWidth(), loaded.getHeight()));
        // A missing file still yields an image, the fallback, fitted so that its longer side is
        // 16.
        ImagePaint missing = PaintUtil.loadImageFrom(dir.resolve("none.png"), OpenMode.GENERIC, 16, this);
        assertEquals(16, Math.max(missing.getWidth(), missing.getHeight()));

        BaseWidget widget = new ClickableWidget(10);
        // One paint sets both the normal and the pressed paint.
        PaintUtil.setPaints(widget, Color.RED);
        assertSame(Color.RED, widget.getNormalPaint());
        assertSame(Color.RED, widget.getPressedPaint());

        AtomicBoolean on = new AtomicBoolean();
        // The toggle asks the supplier whenever getPaint is called: false gives the second paint
        // and true the first, with no new setNormalPaint.
        Paint toggle = PaintUtil.conditionalPaint(loaded, missing, on::get);
        PaintUtil.setNormalPaint(widget, toggle);
        assertSame(missing, ((ConditionalPaint) widget.getNormalPaint()).getPaint());
        on.set(true);
        assertSame(loaded, ((ConditionalPaint) widget.getNormalPaint()).getPaint());
    }
}
