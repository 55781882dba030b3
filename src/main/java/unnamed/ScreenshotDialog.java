package unnamed;

import annotations.NonNull;
import geometry.Point2d;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog or window that shows a screenshot of an application and allows the user to draw on it.
 */
public class ScreenshotDialog extends JDialog implements KeyHandler {
    private static final long serialVersionUID = 1L;

    public BufferedImage getImage() {
        return image;
    }

    private static final String[] strings;

    static {
        // the string table is stored XOR-encoded in two blobs of length-prefixed segments
        String[] table = new String[34];
        int count = 0;
        String[] blobs = {"", ""};
        char[] firstLengths = {'\t', '\u000b'};
        int[] keys = {53, 95};
        int[] mask = {106, 63, 97, 80, 4, 7, 54};
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            char length = firstLengths[part];
            int pos = -1;
            while (true) {
                if (blob.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
                pos++;
                char[] chars = blob.substring(pos, pos + length).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    chars[k] = (char) (chars[k] ^ (keys[part] ^ mask[k % 7]));
                }
                table[count++] = new String(chars).intern();
                pos += length;
                if (pos >= blob.length()) {
                    break;
                }
                length = blob.charAt(pos);
            }
        }
        strings = table;
    }

    public static final Path DEFAULT_FILE_NAME = Paths.get(strings[18]);
    private static final Color overlayColor = new Color(1,1,1,0.5f);
    transient Annotation current = null; // the currently selected annotation
    transient ImagePanel canvas; // panel containing the screenshot
    private JPanel contentPanel;
    private BufferedImage image;
    private static Path savedPath;
    Stack<Annotation> annotations = new Stack<>();
    private JSpinner widthSpinner;
    private JSpinner sizeSpinner;
    private JLabel spinnerLabel;
    private ColorButton strokeColorButton;
    private JLabel colorLabel;
    private ColorButton fillColorButton;
    private JLabel fillLabel;
    private JMenuBar menuBar;
    private JPanel toolbarPanel;
    private JProgressBar progressBar;
    private AppContext3 listener;
    private final ButtonGroup toolGroup = new ButtonGroup();
    boolean creating = false;
    AffineTransform transform;
    private Path outputPath;
    private double progress;
    private boolean busy;
    private JButton saveButton;
    private Future<?> pendingTask;
    private boolean shortcutsEnabled = true;
    private CaptureSource source;
    private final Robot robot = new Robot();
    private static EditorSettings settings = new EditorSettings();


    /**
     * Creates the dialog.
     * @param parent The parent window.
     * @param source The source that is to be screenshotted.
     *
     * @throws AWTException if the screen cannot be captured
     */
	public ScreenshotDialog(Window parent, @NonNull CaptureSource source, AppContext3 listener) throws AWTException {
		this(parent,
                Objects.requireNonNull(source, strings[29]),
                listener, 1);
	}

    /**
     * Creates the dialog.
     * @param parent The parent window.
     * @param source The source that is to be screenshotted.
     *
     * @param captureScale The factor by which a given image is enlarged.
     * @throws AWTException if the screen cannot be captured
     */
    public ScreenshotDialog(Window parent, CaptureSource source, AppContext3 listener, int captureScale)
            throws AWTException {
        this(parent, (BufferedImage) null, listener, captureScale);
        this.source = source;
        initLayout(captureScreen(robot, this.source.getCapturable()));
    }

    public static BufferedImage captureScreen(@NonNull Robot robot, @NonNull Capturable capturable) {
        Rectangle r = capturable.getBounds();
        if (r.width == 0 || r.height == 0) return null;
        r.setLocation(capturable.getLocationOnScreen());
        return robot.createScreenCapture(r);
    }

    /**
	 * Create the dialog.  This version takes an already-captured BufferedImage.
	 * @param parent The parent window.
	 * @param image The image to display and edit.
	 *
	 * @param captureScale The factor by which the image is enlarged.
	 * @throws AWTException if the screen capture robot cannot be created
	 */
	public ScreenshotDialog(Window parent, BufferedImage image, AppContext3 listener, int captureScale) throws AWTException {
		super(parent, ModalityType.APPLICATION_MODAL);
		this.listener = listener;
        if (captureScale > 1 && image != null) {
            image = ImageUtil.scale(image,
                    captureScale * image.getWidth(),
                    captureScale * image.getHeight(),
                    Image.SCALE_SMOOTH);
        }
		if (image != null) {
            initLayout(image);
        }
	}

    private void initLayout(BufferedImage image) {
        this.image = image;
        if (this.image == null) {
            Log.LOGGER.error(strings[17]);
            return;
        }
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        canvas = new EditorCanvas(this, this.image, strings[27], "");
        contentPanel = new JPanel();
        contentPanel.setBorder(null);
        canvas.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("", strings[25], strings[3]));

        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(new LineBorder(Color.GRAY));
        contentPanel.add(buttonPanel, strings[28]);
        buttonPanel.setLayout(new MigLayout("", strings[22], strings[32]));

        ToolButton arrowsButton = new ToolButton(strings[26], this, toolGroup, Tool2.ARROWS);
        toolGroup.add(arrowsButton);
        buttonPanel.add(arrowsButton, strings[1]);

        ToolButton rectButton = new ToolButton(strings[24], this, toolGroup, Tool2.RECTANGLES);
        toolGroup.add(rectButton);
        buttonPanel.add(rectButton, strings[4]);

        ToolButton circleButton = new ToolButton(strings[14], this, toolGroup, Tool2.CIRCLES);
        toolGroup.add(circleButton);
        buttonPanel.add(circleButton, strings[9]);

        ToolButton textButton = new ToolButton(strings[15], this, toolGroup, Tool2.TEXTS);
        toolGroup.add(textButton);
        buttonPanel.add(textButton, strings[5]);

        saveButton = new JButton(strings[30]);
        saveButton.setIcon(new ImageIcon(ScreenshotDialog.class.getResource(strings[11])));
        saveButton.addActionListener(event -> saveImage());

        toolbarPanel = new JPanel();
        toolbarPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
        buttonPanel.add(toolbarPanel, strings[12]);
        toolbarPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        widthSpinner = new JSpinner();
        SpinnerListModel widthSpinnerModel = new SpinnerListModel(IntStream.range(1, 61).boxed().collect(Collectors.toList()));
        widthSpinner.setModel(widthSpinnerModel);
        widthSpinner.setValue(settings.strokeWidth);
        widthSpinner.setFocusable(false);
        toolbarPanel.add(widthSpinner);
        widthSpinner.addChangeListener(event -> settings.strokeWidth = (int) widthSpinnerModel.getValue());

        sizeSpinner = new JSpinner();
        SpinnerListModel sizeSpinnerModel = new SpinnerListModel(IntStream.range(8, 80).boxed().collect(Collectors.toList()));
        sizeSpinner.setModel(sizeSpinnerModel);
        sizeSpinner.setValue(settings.fontSize);
        sizeSpinner.setFocusable(false);
        toolbarPanel.add(sizeSpinner);
        sizeSpinner.addChangeListener(event -> settings.fontSize = (int) sizeSpinnerModel.getValue());

        spinnerLabel = new JLabel(strings[31]);
        toolbarPanel.add(spinnerLabel);
        strokeColorButton = new ColorButton();
        toolbarPanel.add(strokeColorButton);
        strokeColorButton.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        strokeColorButton.setColor(settings.strokeColor);
        strokeColorButton.addColorListener((ActionListener) event -> settings.strokeColor = strokeColorButton.getColor());
        colorLabel = new JLabel(strings[33]);
        toolbarPanel.add(colorLabel);
        fillColorButton = new ColorButton();
        toolbarPanel.add(fillColorButton);
        fillColorButton.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        fillColorButton.setColor(settings.fillColor);
        fillColorButton.addColorListener((ActionListener) event -> settings.fillColor = fillColorButton.getColor());
        fillLabel = new JLabel(strings[23]);
        toolbarPanel.add(fillLabel);

        menuBar = new JMenuBar();
        toolbarPanel.add(menuBar);

        buttonPanel.add(saveButton, strings[13]);
        contentPanel.add(canvas, "push, grow"); // blank, the canvas kept no size: nothing to annotate
        setBounds(100, 100, 1073, 767);

        progressBar = new JProgressBar(0, 100);
        contentPanel.add(progressBar, strings[10]);

        updateControls();
    }

    private boolean saveImage() {
		Path out = outputPath;
		if (out == null) out = chooseSavePath();
		if (out != null) {
            FileUtil.createDirectories(out.getParent());
            BufferedImage output = renderImage();
            ImageUtil.write(output, out, ImageFormat.forFile(out.toFile()));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Open a file chooser to select an output path.
     * @return a file, or null if none was chosen or an error occurred.
     */
    private Path chooseSavePath() {
        Path temp = null;
        Path select;
        try {
            select = defaultSavePath();
            String prefix = buildFileNamePrefix();
            String title = Messages.get(strings[16], new Object[0]);
            shortcutsEnabled = false;
            temp = CustomFileChooser.chooseFile(title, select, prefix,
                    this, 0,
                    Arrays.asList(ImageFormat.JPG.getFileFilter(), ImageFormat.PNG.getFileFilter()), true);
        } catch (Exception e) {
            Log.LOGGER.error(Log.describe(e));
        }
        shortcutsEnabled = true;
        return temp;
    }

    /**
     * Renders the screenshot along with annotations to an image.
     * @return The screenshot with annotations drawn onto it.
     */
    private BufferedImage renderImage() {
        BufferedImage output = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
        Graphics g = output.createGraphics();
        g.drawImage(image, 0, 0, null);
        AffineTransform transform = new AffineTransform();
        for (Annotation annotation : annotations) {
            annotation.draw(g, transform, false);
        }
        g.dispose();
        return output;
    }

    protected Path defaultSavePath() {
        Path select = FileUtil.DEFAULT_DIRECTORY;
        try {
            AppContext5 c = AppContext4.getInstance().getContext();
            select = listener.getConfiguration().getOutputDirectories().getDirectory(c).resolve(DEFAULT_FILE_NAME);
        } catch (Exception e) {
            Log.LOGGER.error(Log.describe(e));
        }
        return select;
    }

    private String buildFileNamePrefix() {
        String title = strings[8];
        if (source instanceof SessionHolder) {
            try {
                AppContext5 c = AppContext4.getInstance().getContext();
                c.checkReady();
                title = ((SessionHolder) source).getSession().getName() + " ";
            } catch (Exception e) {
                Log.LOGGER.error(Log.describe(e));
            }
        }
        return title + DateTimeUtil.formatWithPattern(strings[21]);
    }

    public void setProgress(boolean busy, double progress) {
        this.busy = busy;
        this.progress = progress;
        updateControls();
    }

    public Path getSavedPath() {
        return savedPath;
    }

    public void setSavedPath(Path savedPath) {
        ScreenshotDialog.savedPath = savedPath;
    }

    public void beginSave(String title, Path file, Future<?> task) {
        setTitle(Messages.format(strings[19], new Object[]{title}));
        this.outputPath = file;
        TextAnnotation annotation = new TextAnnotation(this);
        annotation.setText(title, new Point2D.Double(5,5), Color.BLACK, ScreenshotDialog.overlayColor);
        annotation.setWidth(100);
        annotations.push(annotation);
        selectTool(Tool2.CIRCLES);
        updateControls();
        if (pendingTask != null && !pendingTask.isDone()) {
            pendingTask.cancel(true);
        }
        pendingTask = task;
	}

    /**
     * Selects the tool.
     * Each tool has a specific behavior on selection.
     * @param tool The tool type to select.
     * @return the selected {@link Annotation}.
     */
    public Annotation selectTool(Tool2 tool) {
        boolean drawing = annotations.isEmpty() || annotations.peek().isComplete();
        switch (tool) {
            case ARROWS:
                if (drawing) annotations.push(new ArrowAnnotation(this));
                this.current = (ArrowAnnotation) annotations.peek();
                break;
            case CIRCLES:
                if (drawing) annotations.push(new CircleAnnotation(this));
                this.current = (CircleAnnotation) annotations.peek();
                break;
            case RECTANGLES:
                if (drawing) annotations.push(new RectangleAnnotation(this));
                this.current = (RectangleAnnotation) annotations.peek();
                break;
            case TEXTS:
                if (drawing) annotations.push(new TextAnnotation(this));
                this.current = (TextAnnotation) annotations.peek();
                break;
            case NOTHING:
                break;
        }
        creating = false;
        updateControls();
        setCursor(new Cursor(current != null ? current.getCursorType() : Cursor.DEFAULT_CURSOR));
        return current;
    }

    /**
     * Removes unfinished annotations and clears the current selection.
     */
    public void pruneAnnotations() {
        if (annotations.isEmpty()) return;
        for (Iterator<Annotation> iterator = annotations.iterator(); iterator.hasNext(); ) {
            Annotation next = iterator.next();
            if (!next.isComplete()) {
                iterator.remove();
            }
        }
        revalidate();
        repaint();
        creating = false;
		current = null;
		updateControls();
	}

	/**
     * Dismiss the dialog and notify the listener.
     */
    public void dismiss() {
        setVisible(false);
        if (listener != null) listener.dialogHidden(this);
    }

    /**
     * Enables or disables the user controls based on the current operation.
     */
    public void updateControls() {
        if (progressBar == null) return;
        Tool2 tool = getTool();
        widthSpinner.setVisible(tool.hasStrokeWidth());
        sizeSpinner.setVisible(tool.hasFontSize());
        spinnerLabel.setVisible(tool.hasStrokeWidth() || tool.hasFontSize());
        strokeColorButton.setVisible(tool.hasStrokeColor());
        colorLabel.setVisible(tool.hasStrokeColor());
        fillColorButton.setVisible(tool.hasFillColor());
        fillLabel.setVisible(tool.hasFillColor());
        menuBar.setVisible(tool.hasMenu());
        boolean hasResult = outputPath != null;
        if (hasResult) {
            if (busy && progress < 0.05) {
                saveButton.setText(strings[7]);
                saveButton.setEnabled(false);
            } else {
                saveButton.setText(strings[20] + outputPath.getFileName());
                saveButton.setEnabled(true);
            }
        } else {
            saveButton.setText(strings[6]);
        }
        toolbarPanel.revalidate();
        toolbarPanel.repaint();
        progressBar.setVisible(busy);
        progressBar.setValue((int) (100 * progress));
        canvas.repaint();
    }

    /**
     * Converts a point2D to a point2d.
     * @param pos The point2D to convert.
     * @return A point2d of the point2D.
     */
    public static Point2d toVec(Point2D pos) {
        return new Point2d(pos.getX(), pos.getY());
    }

    /**
     * Sets the stroke color.
     * @param color The new stroke color.
     */
    public void setStrokeColor(Color color) {
        strokeColorButton.setColor(color);
        settings.strokeColor = color;
    }

    /**
     * @return The stroke color.
     */
    public Color getStrokeColor() {
        return settings.strokeColor;
    }

    /**
     * Sets the fill color.
     * @param color The new fill color.
     */
    public void setFillColor(Color color) {
        fillColorButton.setColor(color);
        settings.fillColor = color;
    }

    /**
     * @return The fill color.
     */
    public Color getFillColor() {
        return settings.fillColor;
    }

    /**
     * Sets the stroke width spinner value.
     * @param width The new stroke width.
     */
    public void setStrokeWidth(int width) {
        widthSpinner.setValue(width);
        settings.strokeWidth = width;
    }

    /**
     * @return The stroke width.
     */
    public int getStrokeWidth() {
        return settings.strokeWidth;
    }

    /**
     * Sets the font size spinner value.
     * @param size The new font size.
     */
    public void setFontSize(int size) {
        sizeSpinner.setValue(size);
        settings.fontSize = size;
    }

    /**
     * @return The font size.
     */
    public int getFontSize() {
        return settings.fontSize;
    }

    public int readFontSizeSpinner() {
        return (int) sizeSpinner.getValue();
    }

    /**
     * Handles raw key events.
     * @param e The event from the event dispatcher.
     * @return <tt>true</tt> if the event was consumed; <tt>false</tt> otherwise.
     */
    @Override
    public boolean handleKey(KeyEvent e) {
        boolean consume = isActive();
        if (e.getID() == KeyEvent.KEY_PRESSED && shortcutsEnabled) {
            if (current instanceof TextAnnotation) {
                consume = ((TextAnnotation) current).handleKeyEvent(e);
            }
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                if (current == null) {
                    toolGroup.clearSelection();
                } else {
                    Tool2 tool = current.getTool();
                    pruneAnnotations();
                    if (creating) selectTool(tool);
                }
                updateControls();
                consume = true;
            }
            if (e.getKeyCode() == KeyEvent.VK_Z && e.isControlDown()) {
                Log.LOGGER.debug(strings[0]);
                consume = true;
            }
            if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                if (current != null && creating) {
                    removeAnnotation(current);
                }
                consume = true;
            }
            revalidate();
            repaint();
        }
        if (consume) e.consume();
        return consume;
    }

    /**
     * Gets the current brush Rectangle.
     * @return A Rectangle2D at the mouse position, or null if the mouse is not over the canvas.
     */
    public Rectangle2D getBrushBounds() {
        final float BRUSH_SIZE_W = 20;
        final float BRUSH_SIZE_H = 20;
        Point2D pos = canvas.getMousePosition();
        if (pos != null) {
            return new Rectangle2D.Double(
                pos.getX() - BRUSH_SIZE_W / 2,
                pos.getY() - BRUSH_SIZE_H / 2,
                BRUSH_SIZE_W / 2,
                BRUSH_SIZE_H / 2);
        }
        else
            return null;
    }

    /**
     * Removes an annotation.
     * @param annotation The annotation to remove.
     */
    private void removeAnnotation(Annotation annotation) {
        annotations.remove(annotation);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            listener.dialogShown(this);
        } else {
            listener.dialogHidden(this);
            if (pendingTask != null && !pendingTask.isDone()) {
                pendingTask.cancel(true);
            }
        }
        super.setVisible(visible);
    }

    /**
     * Gets the current tool type.
     * @return The current tool controlled by user actions.
     */
    public Tool2 getTool() {
        return current == null ? Tool2.NOTHING : current.getTool();
    }
}
