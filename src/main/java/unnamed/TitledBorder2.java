package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/** A border whose title is a component (a label) drawn over the top left of the inner border. */
public class TitledBorder2 implements Border {

    private static final int OFFSET = 5;

    private final JComponent title;
    private final JComponent container;
    private final Border border;

    public TitledBorder2(JComponent title, JComponent container, Border border) {
        this.title = title;
        this.container = container;
        this.border = border;
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Insets inner = border.getBorderInsets(c);
        Dimension size = title.getPreferredSize();
        int top = Math.max(0, (size.height - inner.top) / 2);
        border.paintBorder(c, g, x, y + top, width, height - top);
        Rectangle place = new Rectangle(x + OFFSET + inner.left, y, size.width, size.height);
        SwingUtilities.paintComponent(g, title, container, place);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Insets inner = border.getBorderInsets(c);
        Dimension size = title.getPreferredSize();
        return new Insets(Math.max(inner.top, size.height), inner.left, inner.bottom, inner.right);
    }
}
