/*
 * Builds a floating strip of icon buttons for a capture source, one group of buttons per requested
 * tool mode, and registers the strip with that source. A static initializer first fills a string
 * table, and fixed indexes into it name the icon files, tooltips and log messages. The create
 * method makes the strip, turns the mode list into buttons through addButtons, then hands the
 * strip to the source. Some modes also add a hidden copy of the strip as a submenu, plus a button
 * that shows or hides it. Toggle buttons get paints chosen by a predicate through bindToggle, so
 * their icon depends on source or workspace state.
 */
package unnamed;

import annotations.NonNull;

import app.widget.BaseWidget;
import widget.Bookmark;
import app.widget.ClickableWidget;
import app.widget.ItemWidget;
import app.widget.PaintUtil;
import widget.ToggleWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Strip widget that takes no focus, listens only to mouse press and release, and places its shape
 * just right of its widest child.
 */
public class ModeToolbar extends ItemWidget {
    /**
     * Pixel size passed to every icon load, and to the buttons that are built with only a size and
     * tooltip.
     */
    private static final int ICON_SIZE = 30;
    /**
     * Folder that every icon name is resolved against; built from two table entries once the table
     * is filled.
     */
    private static final Path iconDir;
    /**
     * Grey paints shared by every strip made with the main constructor: the fill is nearly opaque
     * (alpha 250 of 255), the stroke about 60 percent (150), and the highlight a lighter grey at
     * alpha 250.
     */
    private static final Paint fillPaint;
    private static final Paint strokePaint;
    private static final Paint highlightPaint;


    static {
        // decode the string table
        final String[] table = new String[64];
        // Number of table slots filled so far, which is also the index of the next entry.
        int count = 0;
        String blob = "";
        // Cached so the end-of-blob check uses the blob being read; it is refreshed when the
        // second blob takes over.
        int blobLength = blob.length();
        // Length of the next part. The first part of the first blob is 8 chars, and each later
        // length is read from the char that follows a part.
        int partLength = 8;
        // Combined with a mask chosen by position to give the XOR value for each char; the second
        // blob uses a different key.
        int key = 6;
        // Starts one before the blob so the increment at the top of the loop lands on index 0 for
        // the first part.
        int pos = -1;
        boolean lastBlob = false;
        while (true) {
            // Once there is nothing to read, every remaining slot is set so that no table entry is
            // left null.
            if (blob.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
            // Steps over the length char that ended the previous part; after an 8-char first part,
            // pos is 8 on the length char and the next part starts at 9.
            pos++;
            char[] chars = blob.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Seven masks repeat by position within the part, so index 9 uses case 2 (74), and
                // with key 6 the XOR value is 6 ^ 74 = 76.
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal entries share one instance.
            table[count++] = new String(chars).intern();
            pos += partLength;
            // A position still inside the blob holds the length of the next part, so that length
            // is read and the loop goes on.
            if (pos < blobLength) {
                partLength = blob.charAt(pos);
                continue;
            }
            // Once the second blob is used up the loop stops; otherwise it switches to the second
            // blob, with first part length 35 and key 97.
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            partLength = 35;
            key = 97;
            pos = -1;
            lastBlob = true;
        }
        // Assigned only after all 64 slots are set, and before iconDir, which reads from it.
        stringTable = table;
        iconDir = Paths.get(table[2], table[39]);
        fillPaint = new Color(160, 160, 160, 250);
        strokePaint = new Color(160, 160, 160, 150);
        highlightPaint = new Color(180, 180, 180, 250);
    }

    /**
     * Vertical placement rule used by layoutShape; the copy constructor leaves it at this default.
     */
    private Alignment align = Alignment.CENTER;
    /**
     * Multiplier on the centring offset. It stays 0 for strips made by either constructor until
     * create sets it to 1, so copies used as submenus get y 0.
     */
    private float scale = 0;


    /**
     * Applies the shared grey paints and the alignment. Unlike create, it leaves scale at 0, adds
     * no buttons and does not register with the source.
     */
    ModeToolbar(CaptureSource source, Alignment align) {
        super(source);
        this.fill = fillPaint;
        this.highlight = highlightPaint;
        this.stroke = strokePaint;

        this.align = align;
    }


    /**
     * Copies source, paints and options but no children, alignment or scale, so the copy starts
     * empty, centred and with scale 0 until copyWithMode fills it.
     */
    ModeToolbar(ModeToolbar toolbar) {
        super(toolbar.source);
        fill = toolbar.fill;
        highlight = toolbar.highlight;
        stroke = toolbar.stroke;
        options = toolbar.options;
    }


    /** Shows the strip (toggled on) or hides it, as gaining or losing the focus does. */
    public void setToggled(boolean toggled) {
        // Visibility goes through the same focus handler that copyWithMode and the submenu buttons
        // use.
        handleFocus(toggled);
    }


    /*
     * (non-Javadoc)
     * @see app.widget.ItemWidget#isFocusable()
     */
    @Override
    protected boolean isFocusable() {
        // The strip itself never takes focus; its buttons handle the clicks.
        return false;
    }


    /*
     * (non-Javadoc)
     * @see app.widget.ItemWidget#getEventMask()
     */
    @Override
    protected int getEventMask() {
        // Press and release are combined in one mask, matching the event types passed to each
        // button.
        return EventType3.EVT_TYPE_MOUSE_PRESSED.combine(EventType3.EVT_TYPE_MOUSE_RELEASED);
    }


    /*
     * (non-Javadoc)
     * @see app.widget.ItemWidget#getHeight()
     */
    @Override
    public int getHeight() {
        // Returns the inherited height unchanged; layoutShape uses this value for the rectangle
        // height.
        return super.getHeight();
    }


    private Integer getSlot() {
        // Width of the widest child, or 0 for a strip with no children; children 30 and 45 wide
        // give 45.
        return CollectionUtil.maxOrDefault(children, BaseWidget::getWidth, 0);
    }


    /*
     * (non-Javadoc)
     * @see app.widget.ItemWidget#layoutShape(java.awt.Dimension)
     */
    @Override
    public RoundRectangle2D layoutShape(Dimension preferredDimensions) {
        int height = getHeight();
        int width = getWidth();
        // The shape starts one pixel past the widest child, so with children 30 and 45 wide it
        // starts at x 46.
        var start = getSlot() + 1;

        // Strips that are not centred sit at a fixed y of 5.
        int y = 5;
        if (align == Alignment.CENTER) {
            // Offsets by half the spare height times scale: preferred 100, height 40 and scale 1
            // give (int)(1 * 60 / 2) = 30, while scale 0 gives 0.
            y = (int) (scale * (preferredDimensions.height - height) / 2);
        }
        // Corners use an arc of 10 in both directions.
        return new RoundRectangle2D.Double(start, y, width, height, 10, 10);
    }


    /**
     * <p>copyWithMode.</p>
     *
     * @param toolbar a {@link unnamed.ModeToolbar} object
     * @param mode    a {@link unnamed.ToolMode} object
     * @return a {@link unnamed.ModeToolbar} object
     */
    private static ModeToolbar copyWithMode(ModeToolbar toolbar, ToolMode mode) {
        // The copy shares the parent's source, so its buttons act on the same source.
        var bar = new ModeToolbar(toolbar);

        // hide by default
        bar.handleFocus(false);

        // Buttons are built fresh for the copy rather than taken from the parent.
        for (ClickableWidget button : buildButtons(toolbar.getSource(), mode)) {
            bar.add(button);
        }

        return bar;
    }


    /**
     * <p>buildButtons.</p>
     *
     * @param source a {@link unnamed.CaptureSource} object
     * @param mode   a {@link unnamed.ToolMode} object
     * @return a {@link java.util.List} object
     */
    private static List<ClickableWidget> buildButtons(CaptureSource source, ToolMode mode) {
        // Modes other than the three cases give an empty list.
        List<ClickableWidget> result = new ArrayList<>();

        // MOVE_LEGACY falls through into ZOOM, so it yields six buttons (right, left, up, down,
        // forward, backward), while ZOOM alone yields only forward and backward.
        switch (mode) {
            case MOVE_LEGACY:
                result.add(createMoveButton(source, MoveAction.MOVE_RIGHT, stringTable[11]));
                result.add(createMoveButton(source, MoveAction.MOVE_LEFT, stringTable[33]));
                result.add(createMoveButton(source, MoveAction.MOVE_UP, stringTable[19]));
                result.add(createMoveButton(source, MoveAction.MOVE_DOWN, stringTable[6]));
                // fall through
            case ZOOM:
                result.add(createMoveButton(source, MoveAction.MOVE_FORWARD, stringTable[1])); // move forward
                result.add(createMoveButton(source, MoveAction.MOVE_BACKWARD, stringTable[50]));
                break;

            // Eight fixed view buttons, added in this order.
            case MOVE_AROUND:
                result.add(createViewButton(source, ViewDirection.FRONT, stringTable[12]));
                result.add(createViewButton(source, ViewDirection.RIGHT, stringTable[45]));
                result.add(createViewButton(source, ViewDirection.BACK, stringTable[0]));
                result.add(createViewButton(source, ViewDirection.LEFT, stringTable[41]));
                result.add(createViewButton(source, ViewDirection.UP, stringTable[27]));
                result.add(createViewButton(source, ViewDirection.DOWN, stringTable[4]));
                result.add(createViewButton(source, ViewDirection.LEFT_45, stringTable[10]));
                result.add(createViewButton(source, ViewDirection.RIGHT_45, stringTable[63]));
                break;
        }

        return result;
    }


    /**
     * <p>createViewButton.</p>
     *
     * @param source    a {@link unnamed.CaptureSource} object
     * @param direction a {@link unnamed.ViewDirection} object
     * @param icon      a {@link java.lang.String} object
     * @return a {@link app.widget.ClickableWidget} object
     */
    private static ClickableWidget createViewButton(CaptureSource source, ViewDirection direction, String icon) {
        // The source is the third argument here, where most other icon loads in this class pass
        // the toolbar.
        var paint = PaintUtil.loadImage(iconDir.resolve(icon), ICON_SIZE, source);

        // The same paint serves as normal and highlight; the tooltip is table entry 40 followed by
        // the enum constant's name.
        var button = new ClickableWidget(paint, paint, Color.DARK_GRAY.brighter(),
                                         new Messages(stringTable[40].concat(direction.name())),
                                         EventType3.EVT_TYPE_MOUSE_PRESSED,
                                         EventType3.EVT_TYPE_MOUSE_RELEASED);
        // The source captured when the button is built is the one whose view direction changes.
        button.setClickListener(e -> source.setViewDirection(direction));

        return button;
    }


    /**
     * <p>createMoveButton.</p>
     *
     * @param source a {@link unnamed.CaptureSource} object
     * @param action a {@link unnamed.MoveAction} object
     * @param icon   a {@link java.lang.String} object
     * @return a {@link app.widget.ClickableWidget} object
     */
    private static ClickableWidget createMoveButton(CaptureSource source, MoveAction action, String icon) {
        // Built like a view button, except that the tooltip prefix is table entry 43.
        var paint = PaintUtil.loadImage(iconDir.resolve(icon), ICON_SIZE, source);

        var button = new ClickableWidget(paint, paint, Color.DARK_GRAY.brighter(),
                                         new Messages(stringTable[43].concat(action.name())),
                                         EventType3.EVT_TYPE_MOUSE_PRESSED,
                                         EventType3.EVT_TYPE_MOUSE_RELEASED);

        // The action is applied to the source captured at build time.
        button.setClickListener(e -> action.apply(source));

        return button;
    }


    /**
     * <p>create.</p>
     *
     * @param source   a {@link unnamed.CaptureSource} object
     * @param modes    a {@link java.util.List} object
     * @param align    a {@link unnamed.Alignment} object
     * @return a {@link unnamed.ModeToolbar} object
     */
    public static ModeToolbar create(@NonNull CaptureSource source, List<ToolMode> modes,
            Alignment align) {
        var toolbar = new ModeToolbar(source, align);

        // Only strips made here get scale 1, so only they receive the centring offset in
        // layoutShape.
        toolbar.scale = 1;

        // Buttons are added before the strip is handed to the source, so it is registered with its
        // full content.
        addButtons(toolbar, modes);
        source.addWidget(toolbar);

        return toolbar;
    }


    private static void addButtons(ModeToolbar toolbar, List<ToolMode> modes) {
        // A null mode list, such as the one createButton passes, gives a strip with no mode
        // buttons.
        if (toolbar == null || modes == null) {
            return;
        }

        // Modes are handled in list order, and a mode listed twice adds its buttons twice; a mode
        // with no case adds nothing.
        for (var mode : modes) {
            switch (mode) {
                case MOVE_AROUND:
                    addMoveAroundButton(toolbar);
                    break;
                case MOVE_LEGACY:
                    addMoveLegacyButton(toolbar);
                    break;
                case FLY_WALK:
                    addOrientationButton(toolbar);
                    break;
                case HUMAN_HEIGHT:
                    addTiltButton(toolbar);
                    break;
                case PROJECTION_CAMERA:
                    addProjectionButton(toolbar);
                    break;
                case RESET_VIEW:
                    addGridButton(toolbar);
                    break;
                case DISPLAY_POINT_CLOUD:
                    addSwitchButton(toolbar);
                    break;
                case DISPLAY_STATIONS:
                    addRefreshButton(toolbar);
                    break;
                case DISPLAY_AUTOLOAD:
                    addAutoloadButton(toolbar);
                    break;
                case SEPARATOR:
                    addBackground(toolbar);
                    break;
                case LOCALIZE_ON_2D:
                    addFullscreenButton(toolbar);
                    break;
                case SCREENSHOT:
                    addScreenshotButton(toolbar);
                    break;
                case SWITCH_STATIONS:
                    addPanelButtons(toolbar);
                    break;
                case ZOOM:
                    addZoomButtons(toolbar);
                    break;
                case FOREIGN_STATIONS:
                    // This mode's button is added only in test mode.
                    if (AppContext.isTestMode()) {
                        addToggleButton(toolbar);
                    }
                    break;
            }
        }
    }


    private static void addZoomButtons(ModeToolbar toolbar) {
        // Adds the forward and backward buttons straight into this strip, without a submenu.
        for (var button : buildButtons(toolbar.getSource(), ToolMode.ZOOM)) {
            toolbar.add(button);
        }
    }


    private static void addPanelButtons(@NonNull ModeToolbar toolbar) {
        // Both listeners read the strip's source at click time and do nothing when it is null; the
        // first reloads the cache, the second clears it.
        addButton(toolbar, stringTable[22], stringTable[34], stringTable[38], //
                  e -> {
                      var source = toolbar.getSource();
                      if (source != null) {
                          source.reloadCache();
                      }
                  });

        addButton(toolbar, stringTable[49], stringTable[26], stringTable[29], //
                  e -> {
                      var source = toolbar.getSource();
                      if (source != null) {
                          source.clearCache();
                      }
                  });
    }


    private static void addScreenshotButton(ModeToolbar toolbar) {
        // A click makes this strip's source the workspace's active source.
        addButton(toolbar, stringTable[55], stringTable[37], stringTable[30], //
                  e -> Workspace.getInstance().setActiveSource(toolbar.getSource()));
    }


    private static void addFullscreenButton(ModeToolbar toolbar) {
        // Opens the cache directory only when both the source and its directory are present,
        // passing true for both flags.
        addButton(toolbar, stringTable[35], stringTable[59], stringTable[52], //
                  e -> {
                      var source = toolbar.getSource();
                      CacheDirectory dir = source != null ? source.getCacheDirectory() : null;
                      if (dir != null) {
                          Workspace.getInstance().openCacheDirectory(dir, true, true);
                      }
                  });
    }


    /**
     * <p>createButton.</p>
     *
     * @param toolbar             a {@link unnamed.ModeToolbar} object
     * @param source              a {@link unnamed.CaptureSource} object
     * @param tooltip             a {@link java.lang.String} object
     * @param iconName            a {@link java.lang.String} object
     * @param highlightIconName   a {@link java.lang.String} object
     * @param onClickListener     a {@link java.util.function.Consumer} object
     * @return a {@link unnamed.ModeToolbar} object
     */
    public static ModeToolbar createButton(ModeToolbar toolbar, CaptureSource source, String tooltip,
            String iconName, String highlightIconName, Consumer<DragHandle> onClickListener) {
        // Without a strip, one is made through create with no modes and centre alignment, which
        // also registers it with the given source.
        if (toolbar == null) {
            toolbar = ModeToolbar.create(source, null, Alignment.CENTER);
        }

        // Returns the given strip or the new one, so callers can add further buttons to the same
        // strip.
        addButton(toolbar, tooltip, iconName, highlightIconName, onClickListener);

        return toolbar;
    }


    private static void addGridButton(ModeToolbar toolbar) {
        // Loads separate normal and highlight icons, unlike the single-paint view and move
        // buttons.
        var paint = PaintUtil.loadImage(iconDir.resolve(stringTable[25]), ICON_SIZE, toolbar);
        var highlightPaint = PaintUtil.loadImage(iconDir.resolve(stringTable[48]), ICON_SIZE, toolbar);

        var button = new ClickableWidget(paint, highlightPaint, Color.DARK_GRAY, new Messages(stringTable[42]),
                                         EventType3.EVT_TYPE_MOUSE_PRESSED,
                                         EventType3.EVT_TYPE_MOUSE_RELEASED);
        // Reads the source at click time and resets it, so a source must be set by then.
        button.setClickListener(e -> toolbar.getSource().reset());

        toolbar.add(button);
    }


    /**
     * <p>addButton.</p>
     *
     * @param toolbar             a {@link unnamed.ModeToolbar} object
     * @param tooltip             a {@link java.lang.String} object
     * @param iconName            a {@link java.lang.String} object
     * @param highlightIconName   a {@link java.lang.String} object
     * @param onClickListener     a {@link java.util.function.Consumer} object
     */
    public static void addButton(ModeToolbar toolbar, String tooltip, String iconName, String highlightIconName,
            Consumer<DragHandle> onClickListener) {
        // Both icon names resolve against iconDir, and the toolbar is the third argument of each
        // load.
        var paint = PaintUtil.loadImage(iconDir.resolve(iconName), ICON_SIZE, toolbar);
        var highlightPaint = PaintUtil.loadImage(iconDir.resolve(highlightIconName), ICON_SIZE, toolbar);

        var button = new ClickableWidget(paint, highlightPaint, Color.DARK_GRAY, new Messages(tooltip),
                                         EventType3.EVT_TYPE_MOUSE_PRESSED,
                                         EventType3.EVT_TYPE_MOUSE_RELEASED);
        // The given consumer becomes the click listener and receives a DragHandle.
        button.setClickListener(onClickListener);

        toolbar.add(button);
    }


    /**
     * Accepts any ItemWidget and adds a Bookmark painted black; addButtons uses it for the
     * SEPARATOR mode.
     */
    private static void addBackground(ItemWidget toolbar) {
        // add background
        var bgDescriptor = new Bookmark();
        PaintUtil.setPaints(bgDescriptor, Color.BLACK);
        toolbar.add(bgDescriptor);
    }


    private static void addProjectionButton(ModeToolbar toolbar) {
        // Built with only a size and tooltip; bindToggle supplies its paints next.
        var perspectiveCamera = new ClickableWidget(ICON_SIZE, new Messages(stringTable[21]));

        var toOrtho = PaintUtil.loadImage(iconDir.resolve(stringTable[9]), ICON_SIZE, toolbar);
        var toPerspective = PaintUtil.loadImage(iconDir.resolve(stringTable[24]), ICON_SIZE, toolbar);

        // In perspective the normal icon is toOrtho and hover shows toPerspective; otherwise the
        // two swap.
        bindToggle(perspectiveCamera, toOrtho, toPerspective, () -> toolbar.getSource().getProjection() == ProjectionType.PERSPECTIVE);

        perspectiveCamera.setClickListener(e -> {
            var source = toolbar.getSource();

            // From PERSPECTIVE the click switches to ORTHOGRAPHIC; from any other projection it
            // switches to PERSPECTIVE.
            if (source.getProjection() == ProjectionType.PERSPECTIVE) {
                source.setProjection(ProjectionType.ORTHOGRAPHIC);
            } else {
                source.setProjection(ProjectionType.PERSPECTIVE);
            }
        });

        toolbar.add(perspectiveCamera);
    }


    private static void addAutoloadButton(ModeToolbar toolbar) {
        // With this feature off, no button is added.
        if (!Feature.ImportAutoload.isEnabled()) {
            return;
        }

        var paint = PaintUtil.loadImage(iconDir.resolve(stringTable[3]), ICON_SIZE, toolbar);

        var checkButton = new ClickableWidget(paint, paint, Color.DARK_GRAY, new Messages(stringTable[62]),
                                              EventType3.EVT_TYPE_MOUSE_PRESSED,
                                              EventType3.EVT_TYPE_MOUSE_RELEASED);

        // The button is still added when there is no session, no available archive, or a source of
        // neither type. In those cases it keeps tooltip entry 62 and gets no toggle paints or
        // listener here.
        Session session = AppContext.getManager().getCamera();
        if (session != null) {
            var autoload = session.getArchives().getArchive(Category.AutoloadFiles);
            var source = toolbar.getSource();

            if (autoload != null && autoload.isAvailable()) {
                // An available archive replaces the tooltip.
                checkButton.setData(new Messages(stringTable[46]));

                var highlightPaint = PaintUtil.loadImage(iconDir.resolve(stringTable[7]), ICON_SIZE, toolbar);

                // Selection is tested first, so a source of both types takes the 3D branch.
                if (source instanceof Selection) {
                    bindToggle(checkButton, highlightPaint, paint, autoload::isDrawnIn3D);
                    // Flips 3D drawing for this source, using its draw state at click time.
                    checkButton.setClickListener(e -> autoload.setDrawMode(DrawMode.DRAWN_IN_3D, !autoload.isDrawnFor(source), true));
                } else if (source instanceof SessionHolder) {
                    bindToggle(checkButton, highlightPaint, paint, autoload::isDrawnInMap);
                    // Same flip as the 3D branch, but for map drawing.
                    checkButton.setClickListener(e -> autoload.setDrawMode(DrawMode.DRAWN_IN_MAP, !autoload.isDrawnFor(source), true));
                }
            }
        }

        toolbar.add(checkButton);
    }


    private static void addToggleButton(ModeToolbar toolbar) {
        var paint = PaintUtil.loadImage(iconDir.resolve(stringTable[31]), ICON_SIZE, toolbar);
        var highlightPaint = PaintUtil.loadImage(iconDir.resolve(stringTable[56]), ICON_SIZE, toolbar);

        var button = new ClickableWidget(paint, highlightPaint, Color.DARK_GRAY, new Messages(stringTable[14]),
                                         EventType3.EVT_TYPE_MOUSE_PRESSED,
                                         EventType3.EVT_TYPE_MOUSE_RELEASED);
        // Flips the workspace auto-fit flag.
        button.setClickListener(e -> Workspace.getInstance().setAutoFit(!Workspace.getInstance().isAutoFit(), true));

        // While auto-fit is on, the normal icon is paint and hover shows highlightPaint; when it
        // is off, the two swap.
        bindToggle(button, paint, highlightPaint, () -> Workspace.getInstance().isAutoFit());

        toolbar.add(button);
    }


    private static void addRefreshButton(ModeToolbar toolbar) {
        // A read-only workspace gets no button.
        if (Workspace.getInstance().isReadOnly()) {
            return;
        }

        var itemList = AppContext.getManager();

        // The button is also skipped when there are no open items and no pending changes; either
        // one is enough to add it.
        if (itemList.getOpenItems(true).isEmpty() && !Workspace.getInstance().hasPendingChanges()) {
            return;
        }

        final var paint = PaintUtil.loadImage(iconDir.resolve(stringTable[28]), ICON_SIZE, toolbar);

        ClickableWidget refreshButton = new ClickableWidget(paint, paint, Color.DARK_GRAY.brighter(), //
                                                            new Messages(stringTable[17]),
                                                            EventType3.EVT_TYPE_MOUSE_PRESSED,
                                                            EventType3.EVT_TYPE_MOUSE_RELEASED);

        // Reads the source at click time and flips its capturing state.
        refreshButton.setClickListener(e -> {
            var source = toolbar.getSource();
            source.setCapturing(!source.isCapturing(), true);
        });

        var pausePaint = PaintUtil.loadImage(iconDir.resolve(stringTable[44]), ICON_SIZE, toolbar);

        // The method reference binds the source now, so it must be non-null here and later source
        // changes are not followed. Capturing shows paint; otherwise the button shows pausePaint.
        bindToggle(refreshButton, paint, pausePaint, toolbar.getSource()::isCapturing);

        toolbar.add(refreshButton);
    }


    private static void addSwitchButton(ModeToolbar toolbar) {
        var workspace = Workspace.getInstance();

        // A missing workspace is logged, and no button is added.
        if (workspace == null) {
            Log.logger.error(stringTable[54]);
            return;
        }

        // A map counts as present when any open project has a non-null store; the tooltip and
        // icons depend on this.
        boolean hasMap = AppContext.getManager().getOpenProjects(true)
                .stream().anyMatch(it -> it.getStore() != null);

        // create 2D/3D switch button
        Messages tooltip = hasMap ? new Messages(stringTable[32]) : new Messages(stringTable[60]);

        var button = new ClickableWidget(ICON_SIZE, tooltip);
        var canvasPaint = PaintUtil.loadImage(iconDir.resolve(stringTable[61]), ICON_SIZE, toolbar);

        // Requests the opposite of the source's current 3D state.
        button.setClickListener(e -> workspace.setViewType(!toolbar.getSource().isViewer3D(), ViewType.VIEW3D));

        // With a map, a 3D source shows mapPaint with canvasPaint on hover, swapped in 2D; without
        // a map, both states show canvasPaint.
        if (hasMap) {
            var mapPaint = PaintUtil.loadImage(iconDir.resolve(stringTable[23]), ICON_SIZE, toolbar);
            bindToggle(button, mapPaint, canvasPaint, toolbar.getSource()::isViewer3D);
        } else {
            bindToggle(button, canvasPaint, canvasPaint, toolbar.getSource()::isViewer3D);
        }

        toolbar.add(button);
    }


    private static void addOrientationButton(ModeToolbar toolbar) {
        // Only a Selection source gets this button; any other source logs an error and adds
        // nothing.
        if (!(toolbar.getSource() instanceof Selection)) {
            Log.logger.error(stringTable[58]);
            return;
        }

        Selection selection = (Selection) toolbar.getSource();

        // create walk/fly button
        final var walkButton = new ClickableWidget(ICON_SIZE, new Messages(stringTable[15]));

        var toWalk = PaintUtil.loadImage(iconDir.resolve(stringTable[18]), ICON_SIZE, toolbar);
        var toFly = PaintUtil.loadImage(iconDir.resolve(stringTable[20]), ICON_SIZE, toolbar);

        // In walk mode the normal icon is toFly and hover shows toWalk; otherwise the two swap.
        bindToggle(walkButton, toFly, toWalk, selection::isWalkMode);

        walkButton.setClickListener(e -> selection.toggleWalkMode());

        toolbar.add(walkButton);
    }


    private static void addTiltButton(ModeToolbar toolbar) {
        // Same guard as the walk/fly button, with its own log message.
        if (!(toolbar.getSource() instanceof Selection)) {
            Log.logger.error(stringTable[16]);
            return;
        }

        Selection session = (Selection) toolbar.getSource();
        final var paint = PaintUtil.loadImage(iconDir.resolve(stringTable[47]), ICON_SIZE, toolbar);

        ClickableWidget tiltCameraButton = new ClickableWidget(paint, paint, Color.DARK_GRAY.brighter(),
                                                               new Messages(stringTable[53]),
                                                               EventType3.EVT_TYPE_MOUSE_PRESSED,
                                                               EventType3.EVT_TYPE_MOUSE_RELEASED);

        // A click snaps the Selection captured at build time to the floor.
        tiltCameraButton.setClickListener(e -> session.snapToFloor());

        toolbar.add(tiltCameraButton);
    }


    private static void bindToggle(@NonNull ClickableWidget widget, @NonNull Paint onPaint, @NonNull Paint offPaint,
            @NonNull BooleanSupplier predicate) {
        // The normal paint is onPaint while the predicate holds and offPaint otherwise; the hover
        // paint is the reverse, so hovering shows the other state's icon.
        PaintUtil.setNormalPaint(widget, PaintUtil.conditionalPaint(onPaint, offPaint, predicate));
        PaintUtil.setHoverPaint(widget, PaintUtil.conditionalPaint(offPaint, onPaint, predicate));
    }


    private static void addMoveAroundButton(ModeToolbar toolbar) {
        // add submenu
        var subMenu = copyWithMode(toolbar, ToolMode.MOVE_AROUND);
        // The hidden submenu is added as a child before the button that shows it.
        toolbar.add((BaseWidget) subMenu);

        var defaultPaint = PaintUtil.loadImage(iconDir.resolve(stringTable[5]), ICON_SIZE, toolbar);
        var highlightPaint = PaintUtil.loadImage(iconDir.resolve(stringTable[13]), ICON_SIZE, toolbar);

        // add button to show submenu
        var button = new ToggleWidget(defaultPaint, defaultPaint, highlightPaint, Color.DARK_GRAY.brighter(),
                                      new Messages(stringTable[36]), EventType3.EVT_TYPE_MOUSE_PRESSED,
                                      EventType3.EVT_TYPE_MOUSE_RELEASED);

        // Each click flips the submenu between shown and hidden.
        button.setClickListener(e -> subMenu.handleFocus(!subMenu.isVisible()));

        // The cast chooses which add method takes the toggle widget.
        toolbar.add((BaseWidget) button);
    }


    private static void addMoveLegacyButton(ModeToolbar toolbar) {
        // add submenu
        var subMenu = copyWithMode(toolbar, ToolMode.MOVE_LEGACY);
        // Same as the move-around submenu, but built from MOVE_LEGACY, so it holds six move
        // buttons.
        toolbar.add((BaseWidget) subMenu);

        var defaultPaint = PaintUtil.loadImage(iconDir.resolve(stringTable[57]), ICON_SIZE, toolbar);
        var highlightPaint = PaintUtil.loadImage(iconDir.resolve(stringTable[8]), ICON_SIZE, toolbar);

        // add button to show submenu
        var button = new ToggleWidget(defaultPaint, defaultPaint, highlightPaint, Color.DARK_GRAY.brighter(),
                                      new Messages(stringTable[51]), EventType3.EVT_TYPE_MOUSE_PRESSED,
                                      EventType3.EVT_TYPE_MOUSE_RELEASED);

        // Each click flips the legacy submenu between shown and hidden.
        button.setClickListener(e -> subMenu.handleFocus(!subMenu.isVisible()));

        toolbar.add((BaseWidget) button);
    }


    //region [Constants]
    private static final String[] stringTable;
    //endregion
}
