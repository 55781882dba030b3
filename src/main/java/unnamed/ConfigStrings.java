package unnamed;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

import geometry.Bounds2;
import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point3;
import geometry.Point33;
import geometry.Point34;

/**
 * Drawing helpers for the overlays of the views (lines, shapes, outlined text, image/screen
 * conversions), and a table cell renderer that shows a cell's icon.
 */
public class ConfigStrings extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    private final JTable table;

    /** A renderer of the icon cells of the table. */
    public ConfigStrings(JTable table) {
        this.table = table;
    }

    /** Shows an icon value as the icon (without text), any other value as text. */
    @Override
    public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        JTable owner = t != null ? t : table;
        super.getTableCellRendererComponent(owner, value instanceof Icon ? null : value, isSelected, hasFocus, row, column);
        setIcon(value instanceof Icon ? (Icon) value : null);
        setHorizontalAlignment(value instanceof Icon ? CENTER : LEADING);
        return this;
    }

    // ---- shapes ----

    public static Rectangle2D rect(int x, int y, int width, int height) {
        return new Rectangle2D.Double(x, y, width, height);
    }

    /** Draws the line with the stroke and colour, through the composite when one is given. */
    public static void drawLine(Graphics2D g, Point2d from, Point2d to, Color color, BasicStroke stroke, Composite composite) {
        drawShape(g, new Line2D.Double(from.x, from.y, to.x, to.y), color, stroke, null, true, false, composite);
    }

    /** Draws the rectangle filled with the fill colour and, for FILLED_AND_HEDGE, edged with the edge colour. */
    public static void drawRect(Graphics2D g, Point2d origin, int width, int height, FillMode mode, Color fill, Color edge,
            Stroke stroke, Stroke edgeStroke, Composite fillComposite, Composite edgeComposite) {
        box(true, null, g, origin, width, height, mode, fill, null, edge, stroke, edgeStroke, fillComposite, edgeComposite);
    }

    /**
     * A box of the time charts at the origin, width by height (a negative width reaching left): drawn
     * when paint is set (see drawRect), and true when the mouse position lies inside it.
     */
    public static boolean drawBox(boolean paint, Bounds2 mouse, Graphics2D g, Point2d origin, int width, int height,
            FillMode mode, Color fill, Color edge, Stroke stroke, Stroke edgeStroke, Composite fillComposite,
            Composite edgeComposite) {
        return box(paint, mouse, g, origin, width, height, mode, fill, null, edge, stroke, edgeStroke, fillComposite,
                edgeComposite);
    }

    /** As drawBox, the box filled with the fill colour and hatched with the pattern, edged in the fill colour. */
    public static boolean drawPatternBox(boolean paint, Bounds2 mouse, Graphics2D g, Point2d origin, int width,
            int height, FillMode mode, Color fill, Paint pattern, Stroke stroke, Stroke edgeStroke,
            Composite fillComposite, Composite edgeComposite) {
        return box(paint, mouse, g, origin, width, height, mode, fill, pattern, fill, stroke, edgeStroke, fillComposite,
                edgeComposite);
    }

    private static boolean box(boolean paint, Bounds2 mouse, Graphics2D g, Point2d origin, int width, int height,
            FillMode mode, Color fill, Paint pattern, Color edge, Stroke stroke, Stroke edgeStroke,
            Composite fillComposite, Composite edgeComposite) {
        if (width == 0 || height == 0) {
            return false;
        }
        Rectangle2D r = new Rectangle2D.Double(Math.min(origin.x, origin.x + width), Math.min(origin.y, origin.y + height),
                Math.abs(width), Math.abs(height));
        if (paint && g != null) {
            drawShape(g, r, null, null, fill, false, true, fillComposite);
            if (pattern != null) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setPaint(pattern);
                if (fillComposite != null) {
                    g2.setComposite(fillComposite);
                }
                g2.fill(r);
                g2.dispose();
            }
            if (mode == FillMode.FILLED_AND_HEDGE) {
                drawShape(g, r, edge, stroke != null ? stroke : edgeStroke, null, true, false, edgeComposite);
            }
        }
        return mouse != null && r.contains(mouse.x, mouse.y);
    }

    /** Draws the shape: its outline if asked, filled with the fill colour if asked. */
    public static void drawShape(Graphics2D g, Shape shape, Color lineColor, Stroke stroke, Color fillColor,
            boolean outline, boolean filled, Composite composite) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            if (composite != null) {
                g2.setComposite(composite);
            }
            if (filled && fillColor != null) {
                g2.setColor(fillColor);
                g2.fill(shape);
            }
            if (outline && lineColor != null) {
                if (stroke != null) {
                    g2.setStroke(stroke);
                }
                g2.setColor(lineColor);
                g2.draw(shape);
            }
        } finally {
            g2.dispose();
        }
    }

    /**
     * Draws a dot of the given radius at the position: filled with the fill colour if filled, and
     * outlined with the outline colour and line width if outlined.
     */
    public static void drawDot(double x, double y, int radius, Graphics2D g, Color fill, Color outline,
            boolean outlined, int lineWidth, boolean filled, Composite composite) {
        Shape dot = new Ellipse2D.Double(x - radius, y - radius, 2.0 * radius, 2.0 * radius);
        drawShape(g, dot, outline, new BasicStroke(lineWidth), fill, outlined, filled, composite);
    }

    /**
     * Draws the progress ring around the screen point: an arc of the given angle (radians, clockwise
     * from the right), a band from 0.4 to 1 times the radius. The canvas is not needed.
     */
    public static void drawArc(Point2D center, double radius, double angle, Color color, Capturable canvas, Graphics2D g) {
        double r = 0.7 * radius;
        Arc2D arc = new Arc2D.Double(center.getX() - r, center.getY() - r, 2.0 * r, 2.0 * r, 0.0, -Math.toDegrees(angle),
                Arc2D.OPEN);
        drawShape(g, arc, color, new BasicStroke((float) (0.6 * radius), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND),
                null, true, false, null);
    }

    // ---- world points drawn over a 3D view ----

    /** The pixel of the canvas where the world point shows. */
    private static Point2D toScreen(Tuple3d world, Canvas3D canvas) {
        Transform3D toPlate = new Transform3D();
        canvas.getVworldToImagePlate(toPlate);
        Point3d p = new Point3d(world);
        toPlate.transform(p);
        org.jogamp.vecmath.Point2d pixel = new org.jogamp.vecmath.Point2d();
        canvas.getPixelLocationFromImagePlate(p, pixel);
        return new Point2D.Double(pixel.x, pixel.y);
    }

    /** Draws the line between the world points, at least the given width wide. */
    public static void drawLine(Point33 from, Point33 to, double width, Color color, Capturable canvas, Graphics2D g) {
        Point2D a = toScreen(from, canvas);
        Point2D b = toScreen(to, canvas);
        drawShape(g, new Line2D.Double(a, b), color, new BasicStroke((float) Math.max(1.0, width)), null, true, false, null);
    }

    /**
     * Draws the line between the world points (x1, y1, z1) and (x2, y2, z2): if outlined, the line in
     * the line colour and stroke (through the line composite); at the start and/or the end an arrow
     * head of the given size in pixels, filled with the fill colour (through the fill composite) if
     * filled and edged like the line if outlined.
     */
    public static void drawLine(double x1, double y1, double z1, double x2, double y2, double z2, boolean startArrow,
            boolean endArrow, double arrowSize, boolean filled, boolean outlined, Color lineColor, Color fillColor,
            Stroke fillStroke, Stroke lineStroke, Composite fillComposite, Composite lineComposite, Capturable canvas,
            Graphics2D g) {
        Point2D a = toScreen(new Point3d(x1, y1, z1), canvas);
        Point2D b = toScreen(new Point3d(x2, y2, z2), canvas);
        drawShape(g, new Line2D.Double(a, b), lineColor, lineStroke, null, outlined, false, lineComposite);
        if (arrowSize > 0.0 && a.distance(b) > 0.0) {
            if (startArrow) {
                drawArrowHead(g, b, a, arrowSize, filled, outlined, lineColor, fillColor, fillStroke != null ? fillStroke : lineStroke,
                        fillComposite);
            }
            if (endArrow) {
                drawArrowHead(g, a, b, arrowSize, filled, outlined, lineColor, fillColor, fillStroke != null ? fillStroke : lineStroke,
                        fillComposite);
            }
        }
    }

    /** An arrow head with its tip on the end of the line from the start, size pixels long and wide. */
    private static void drawArrowHead(Graphics2D g, Point2D from, Point2D tip, double size, boolean filled, boolean outlined,
            Color lineColor, Color fillColor, Stroke stroke, Composite composite) {
        double len = from.distance(tip);
        double ux = (tip.getX() - from.getX()) / len;
        double uy = (tip.getY() - from.getY()) / len;
        double bx = tip.getX() - size * ux;
        double by = tip.getY() - size * uy;
        Path2D head = new Path2D.Double();
        head.moveTo(tip.getX(), tip.getY());
        head.lineTo(bx - 0.5 * size * uy, by + 0.5 * size * ux);
        head.lineTo(bx + 0.5 * size * uy, by - 0.5 * size * ux);
        head.closePath();
        drawShape(g, head, lineColor, stroke, fillColor, outlined, filled, composite);
    }

    /** Draws a point of the world as a dot of the given diameter. */
    public static void drawPoint(Point33 point, double diameter, Capturable canvas, Graphics2D g, Color outline, Color fill,
            boolean outlined, boolean filled, Composite composite) {
        Point2D p = toScreen(point, canvas);
        double r = diameter / 2.0;
        drawShape(g, new Ellipse2D.Double(p.getX() - r, p.getY() - r, diameter, diameter), outline, null, fill,
                outlined, filled, composite);
    }

    /** Draws a square handle of the given size on a point of the world. */
    public static void drawHandle(Point33 point, int size, Capturable canvas, Graphics2D g, Color fill, Color outline,
            boolean filled, boolean outlined, Composite composite) {
        Point2D p = toScreen(point, canvas);
        drawShape(g, new Rectangle2D.Double(p.getX() - size / 2.0, p.getY() - size / 2.0, size, size), outline, null,
                fill, outlined, filled, composite);
    }

    /** Draws a point of the world (x, y, z) as a dot of the given radius in pixels. */
    public static void drawPoint(double x, double y, double z, int radius, Capturable canvas, Graphics2D g, Color outline,
            Color fill, boolean outlined, boolean filled, Composite composite) {
        drawPoint(new Point33(x, y, z), 2.0 * radius, canvas, g, outline, fill, outlined, filled, composite);
    }

    private static Point33 point33(Point3 p) {
        return p instanceof Tuple3d ? new Point33((Tuple3d) p) : new Point33((org.jogamp.vecmath.Tuple3f) p);
    }

    /**
     * Marks a point of the world with a ring and a cross in the colour, and writes beside it the label
     * or, without one, its coordinates in the reference system (see formatPosition).
     */
    public static void drawMarker(Point3 point, String label, SelectedKey system, Color color, Capturable canvas,
            Graphics2D g) {
        if (point == null) {
            return;
        }
        Point33 world = point33(point);
        Point2D p = toScreen(world, canvas);
        double r = 6.0;
        Path2D cross = new Path2D.Double();
        cross.moveTo(p.getX() - 2 * r, p.getY());
        cross.lineTo(p.getX() + 2 * r, p.getY());
        cross.moveTo(p.getX(), p.getY() - 2 * r);
        cross.lineTo(p.getX(), p.getY() + 2 * r);
        drawShape(g, cross, color, new BasicStroke(1f), null, true, false, null);
        drawShape(g, new Ellipse2D.Double(p.getX() - r, p.getY() - r, 2 * r, 2 * r), color, new BasicStroke(2f), null, true,
                false, null);
        drawLabel(p.getX(), p.getY(), label != null ? label : formatPosition(world, null, system), false, false, null, color,
                (int) (2 * r), (int) -r, 0, null, g, false);
    }

    /** Draws a square handle of the size in pixels, filled with the colour, on a point of the world, with the label beside it if one is given. */
    public static void drawHandle(Point3 point, String label, int size, Color color, Capturable canvas, Graphics2D g) {
        if (point == null) {
            return;
        }
        Point2D p = toScreen(point33(point), canvas);
        drawShape(g, new Rectangle2D.Double(p.getX() - size / 2.0, p.getY() - size / 2.0, size, size), Color.BLACK, null,
                color, true, true, null);
        if (label != null) {
            drawLabel(p.getX(), p.getY(), label, false, false, null, color, size, -size, 0, null, g, false);
        }
    }

    /** Draws a round marker of the given size in pixels on a point of the world (as drawHandle, round). */
    public static void drawMarker(Point33 point, int size, Capturable canvas, Graphics2D g, Color fill, Color outline,
            boolean filled, boolean outlined, Composite composite) {
        drawPoint(point, size, canvas, g, outline, fill, outlined, filled, composite);
    }

    /** Draws a vertex marker of the given size in pixels: round, or a square handle for the selected vertex. */
    public static void drawMarker(Point33 point, int size, Capturable canvas, Graphics2D g, Color fill, Color outline,
            boolean filled, boolean outlined, MarkerShape shape) {
        if (shape == MarkerShape.SELECTED) {
            drawHandle(point, size, canvas, g, fill, outline, filled, outlined, null);
        } else {
            drawPoint(point, size, canvas, g, outline, fill, outlined, filled, null);
        }
    }

    /** Draws a label on a point of the world (see the screen version). */
    public static void drawLabel(Point33 point, String text, boolean centred, boolean boxed, Color boxColor,
            Color textColor, int offsetX, int offsetY, int margin, Map<TextAttribute, ?> attributes, Capturable canvas,
            Graphics2D g, boolean framed) {
        Point2D p = toScreen(point, canvas);
        drawLabel(p.getX(), p.getY(), text, centred, boxed, boxColor, textColor, offsetX, offsetY, margin, attributes, g,
                framed);
    }

    /**
     * The coordinates of the world point in the reference system (the world when none), in the unit
     * (metres when none), with three decimals, separated by spaces.
     */
    public static String formatPosition(Point33 world, LengthUnit unit, SelectedKey system) {
        Point3d p = new Point3d(world);
        Matrix2 toWorld = system == null ? null : system.getTransform();
        if (toWorld != null) {
            Matrix4d toSystem = new Matrix4d(toWorld);
            toSystem.invert();
            toSystem.transform(p);
        }
        double scale = unit == null ? 1.0 : unit.getScale();
        return CollectionUtil.format(p.x / scale, 3) + " " + CollectionUtil.format(p.y / scale, 3) + " "
                + CollectionUtil.format(p.z / scale, 3);
    }

    /** The coordinates (see formatPosition) of the world point in the unit, in the selection's system. */
    public static String format(Point34 point, LengthUnit unit, Session.KeySelection selection) {
        return formatPosition(new Point33(point), unit, selection == null ? null : selection.getCurrent());
    }

    /** The coordinates (see formatPosition) of the point of the reference's coordinates, in the selection's system. */
    public static String format(Point34 point, Options reference, Session.KeySelection selection) {
        return formatPosition(AppContext5.toWorld(point, reference), LengthUnit.current(),
                selection == null ? null : selection.getCurrent());
    }

    /**
     * Adds to the scene group the outline through the points (a line strip, closed back to the first
     * point if closed), of the colour (dimmed to half when dimmed), the line width in pixels (at least
     * one) and dashed if asked, named by the name and carrying the label as user data. Locked and
     * pickable outlines can be picked; others cannot. The canvas and the last flag are not needed.
     */
    public static void drawOutline(BranchGroup group, List<?> points, Color color, String name, boolean closed,
            boolean dashed, float width, boolean pickable, Capturable canvas, boolean dimmed, boolean locked,
            boolean lit, String label) {
        List<Tuple3d> pts = new java.util.ArrayList<>();
        for (Object o : points) {
            if (o instanceof Tuple3d) {
                pts.add((Tuple3d) o);
            }
        }
        if (pts.size() < 2) {
            return;
        }
        int n = pts.size() + (closed ? 1 : 0);
        LineStripArray lines = new LineStripArray(n, GeometryArray.COORDINATES, new int[] { n });
        for (int i = 0; i < n; i++) {
            lines.setCoordinate(i, new Point3d(pts.get(i % pts.size())));
        }
        Color c = dimmed ? new Color(color.getRed() / 2, color.getGreen() / 2, color.getBlue() / 2) : color;
        Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(new Color3f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f), ColoringAttributes.SHADE_FLAT));
        appearance.setLineAttributes(new LineAttributes(Math.max(1f, width),
                dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID, true));
        Shape3D shape = new Shape3D(lines, appearance);
        shape.setName(name);
        shape.setUserData(label);
        shape.setPickable(pickable || locked);
        group.addChild(shape);
    }

    // ---- text ----

    /**
     * Draws a label at the position moved by the offset: centred on it if centred, over a box of the
     * box colour (padded by the margin, outlined with the text colour if framed) if boxed.
     */
    public static void drawLabel(double x, double y, String text, boolean centred, boolean boxed, Color boxColor,
            Color textColor, int offsetX, int offsetY, int margin, Map<TextAttribute, ?> attributes, Graphics2D g,
            boolean framed) {
        if (text == null || text.isEmpty()) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            if (attributes != null) {
                g2.setFont(g2.getFont().deriveFont(attributes));
            }
            FontMetrics fm = g2.getFontMetrics();
            int w = fm.stringWidth(text);
            int h = fm.getAscent() + fm.getDescent();
            double left = x + offsetX - (centred ? w / 2.0 : 0);
            double top = y + offsetY - (centred ? h / 2.0 : h);
            Rectangle2D box = new Rectangle2D.Double(left - margin, top - margin, w + 2.0 * margin, h + 2.0 * margin);
            if (boxed && boxColor != null) {
                g2.setColor(boxColor);
                g2.fill(box);
            }
            if (framed && textColor != null) {
                g2.setColor(textColor);
                g2.draw(box);
            }
            g2.setColor(textColor != null ? textColor : Color.BLACK);
            g2.drawString(text, (float) left, (float) (top + fm.getAscent()));
        } finally {
            g2.dispose();
        }
    }

    /** The width of the text in the font. */
    public static float measure(Graphics2D g, String text, Font font) {
        if (text == null || text.isEmpty()) {
            return 0f;
        }
        FontRenderContext frc = g != null ? g.getFontRenderContext() : new FontRenderContext(null, true, true);
        return (float) font.getStringBounds(text, frc).getWidth();
    }

    public static float measureText(Graphics2D g, String text, Font font) {
        return measure(g, text, font);
    }

    /**
     * Draws the text at the position, turned by the transform: anchored at the given fraction of its
     * width (0 left, 0.5 centre), filled with the fill colour and, if outlined, surrounded by a halo of
     * the outline colour and width.
     */
    public static void drawText(Graphics2D g, String text, Point2d position, Font font, boolean outlined,
            Color fill, Color outline, float outlineWidth, float anchor, AffineTransform transform) {
        if (text == null || text.isEmpty()) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.translate(position.x, position.y);
            if (transform != null) {
                g2.transform(transform);
            }
            TextLayout layout = new TextLayout(text, font, g2.getFontRenderContext());
            Shape shape = layout.getOutline(AffineTransform.getTranslateInstance(-anchor * layout.getAdvance(), 0));
            if (outlined && outline != null) {
                g2.setColor(outline);
                g2.setStroke(new BasicStroke(outlineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g2.draw(shape);
            }
            g2.setColor(fill);
            g2.fill(shape);
        } finally {
            g2.dispose();
        }
    }

    // ---- image and screen positions ----

    /** The image position under a screen position, the transform taking image to screen. */
    public static Bounds2 screenToImage(double x, double y, AffineTransform imageToScreen) {
        Point2D p = new Point2D.Double(x, y);
        try {
            imageToScreen.inverseTransform(p, p);
        } catch (NoninvertibleTransformException e) {
            Log.logger.warn(Log.stackTrace(e));
        }
        return new Bounds2((float) p.getX(), (float) p.getY());
    }

    public static Bounds2 screenToImage(int x, int y, AffineTransform imageToScreen) {
        return screenToImage((double) x, (double) y, imageToScreen);
    }

    /** The point taken through the transform. */
    public static Bounds2 toImagePoint(Bounds2 point, AffineTransform transform) {
        Point2D p = transform.transform(new Point2D.Double(point.x, point.y), null);
        return new Bounds2((float) p.getX(), (float) p.getY());
    }

    /** The image at the address as an icon of size x size pixels; null if it cannot be read. */
    public static ImageIcon loadIcon(URL url, int size) {
        if (url == null) {
            return null;
        }
        ImageIcon icon = new ImageIcon(url);
        if (icon.getIconWidth() <= 0) {
            return null;
        }
        if (size > 0 && (icon.getIconWidth() != size || icon.getIconHeight() != size)) {
            icon = new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
        }
        return icon;
    }

    // ---- obfuscator residue ----

    // set holders: their callers' live branch runs while they are set (LayoutSettings, SvgRenderer,
    // SceneLight's switch breaks, AppearanceFactory2's dead Config3.reset)
    public static String[] getStrings() {
        return SET;
    }

    private static final String[] SET = {};

    public static String[] getFlags() {
        return SET;
    }

    public static String[] getConfigValues() {
        return SET;
    }
}
