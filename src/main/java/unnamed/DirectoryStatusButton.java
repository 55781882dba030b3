/*
 * Keeps one shared status button that collects message views, signals new ones by swapping between
 * two icons on a rescheduled task, and shows them in a popup window or in a hover popup menu.
 * create, addMessage, createReplacement, replace and the directory checks in ensureDirectories
 * hand their views to buttonAdded, which assigns an id from the shared counter, stores the view in
 * entries, queues the id in entryIds and starts blinking. tagDirectory and removeEntry take views
 * back out, and blinking stops once entries is empty. Popup state lives in popupWindow and
 * popupMenu, and a click on the button resets both. The static initializer fills the string table,
 * icons and sizes that the constructor relies on.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Overrides the ActionHandler message callbacks; the private constructor means the single instance
 * comes from getInstance.
 */
public class DirectoryStatusButton extends ActionHandler {

    private static final String CREATE_ICON;
    private static final String CREATE_BUTTON_TEXT;
    private static final String ERROR_KEY;
    private static final String PATH_SUFFIX;
    private static final String ICON_CATEGORY;
    private static final double BLINK_DELAY = 500000000.0;
    private static final double SHORT_DELAY = 2.0E8;
    /**
     * Read without a lock in getInstance, so it is volatile for the double-checked creation to
     * publish a fully built object.
     */
    private static volatile DirectoryStatusButton instance;
    private static final int MAX_BLINKS = 5;
    private static final int ERROR_MESSAGE_TYPE = 2;
    private static final Color highlightColor;
    private static final ImageIcon blinkOn;
    private static final ImageIcon blinkOff;
    /**
     * Created in the constructor with maximum size maxButtonSize, which is 40 wide with unbounded
     * height.
     */
    final JButton button;
    /**
     * Created once so that updateIcon and toggleIcon schedule and look up one and the same
     * Runnable.
     */
    private final Runnable iconTask;
    /**
     * Blinking state; setBlinking writes it and always refreshes the icon.
     */
    private final AtomicBoolean blinkingFlag;
    public static final Dimension maxButtonSize;
    public static final Dimension maxPopupSize;
    public final static int ROW_HEIGHT = 35;
    private final static int MIN_SPACING = 3;
    private final static int WIDTH_DIVISOR = 6;
    private final Runnable blinkTask;
    /**
     * Keyed by message index with a reversed comparator, so ids issued later by nextId come first:
     * for ids 0, 1 and 2 the order is 2, 1, 0.
     */
    final Map<Integer, MessageView> entries;
    /**
     * Screen size, captured once in the constructor and read by computeSize.
     */
    Dimension size;
    PopupWindow popupWindow;
    JPopupMenu popupMenu;
    /**
     * Ids of entries still to be highlighted by blinkEntries; buttonAdded skips duplicates, and
     * the list is cleared when the highlight cycle ends or entries becomes empty.
     */
    private List<Integer> entryIds;
    String tooltipText;
    /**
     * Flips on each blinkEntries pass; false means the next highlight call paints highlightColor.
     */
    private boolean highlightOn;
    /**
     * Counts rescheduled blinkEntries passes and is reset to 0 when the highlight cycle ends.
     */
    private int blinkCount;
    /**
     * Source of fresh message indices; getAndIncrement hands out 0, 1, 2 and so on, uniquely even
     * across threads.
     */
    final static AtomicInteger idCounter;
    /**
     * Static and written by the constructor; getSize returns it and showEntryPopup uses its width.
     */
    static Dimension popupSize;
    private static final String[] strings;

    private DirectoryStatusButton() {
        this.entries = new TreeMap<>(Collections.reverseOrder());
        this.blinkingFlag = new AtomicBoolean(false);
        this.iconTask = this::toggleIcon;
        this.blinkTask = this::blinkEntries;
        this.size = new Dimension();
        this.popupWindow = null;
        this.popupMenu = null;
        this.entryIds = new ArrayList<>();
        this.tooltipText = "";
        this.highlightOn = false;
        this.blinkCount = 0;
        this.button = new JButton();
        this.button.setMaximumSize(maxButtonSize);
        // Runs after blinkingFlag exists, since updateIcon reads it.
        this.updateIcon();
        // A click ends blinking and then rebuilds or closes the popup window through resetPopup.
        this.button.addActionListener((e) -> {
            if (this.isBlinking()) {
                this.updateIcon();
            }

            this.setBlinking(false);
            this.resetPopup();
        });
        // computeSize reads both this screen size and the button's preferred size, so both must be
        // set before popupSize is computed.
        this.size.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        popupSize = this.computeSize();
    }

    /**
     * Checks three locations in turn: the data directory from AppContext.get(), the default
     * directory when it differs from it, and the current project's root. For each missing one it
     * queues an action message. Its button runs mkdirs; on failure it logs and shows a JOptionPane
     * with message type 2 (WARNING_MESSAGE) over appContext's frame, and in every case it removes
     * the message through tagDirectory. Nothing is created on disk until the button is pressed.
     */
    public void ensureDirectories(final AppContext3 appContext) {
        AppContext context = AppContext.get();
        Controller controller = AppContext3.current().getController();
        Path path = context.getDirectoryPath();
        File dataFolder = path.toFile();
        ActionListener listener;
        MessageView entry;
        String s;
        if (!dataFolder.exists()) {
            listener = (listenerFor) -> {
                // mkdirs also returns false when the folder already exists by then; either way the
                // entry is removed afterwards.
                if (!dataFolder.mkdirs()) {
                    String pathText = String.valueOf(path);
                    Log.logger.error(strings[15] + pathText);
                    String errorMessage = Messages.get(strings[15], new Object[0]) + "\n" + path;
                    JOptionPane.showMessageDialog(appContext.getFrame(), errorMessage, strings[15], 2);
                }

                // The event source must be the MessageView itself, or this cast fails.
                this.tagDirectory((MessageView) listenerFor.getSource());
            };
            entry = this.createEntry(strings[1] + path + strings[12], listener);
            // Only MessageWithActionPanel views get an icon and button text and are added; any
            // other result of createEntry, including null, is dropped.
            if (entry instanceof MessageWithActionPanel) {
                s = strings[10];
                ((MessageWithActionPanel) entry).getToggleButton().setIcon(IconLoader.load(s, strings[5], 16));
                ((MessageWithActionPanel) entry).getToggleButton().setText(strings[16]);
                this.buttonAdded(entry);
            }
        }

        File requiredDir = context.getDefaultDirectory().toFile();
        // Skipped when the default directory is the data directory handled above, so one folder
        // does not get two messages.
        if (!path.equals(requiredDir.toPath()) && !requiredDir.exists()) {
            this.ensureFile(appContext, requiredDir);
        }

        // Only when a project is open and its root folder is missing.
        if (controller.getProject() != null && !controller.getProject().getRootPath().toFile().exists()) {
            this.ensureProject(appContext, controller);
        }

    }

    /**
     * Same pattern as the data-directory check, for the controller's project root; getProject()
     * must be non-null, which ensureDirectories checks before calling.
     */
    private void ensureProject(final AppContext3 appContext, Controller controller) {
        ActionListener listener;
        MessageView entry;
        String s;
        File projectDir = controller.getProject().getRootPath().toFile();
        listener = (listenerFor) -> {
            if (!projectDir.mkdirs()) {
                String pathText = String.valueOf(projectDir.toPath());
                Log.logger.error(strings[11] + pathText);
                String errorMessage = Messages.get(strings[15], new Object[0]) + "\n" + projectDir.toPath();
                JOptionPane.showMessageDialog(appContext.getFrame(), errorMessage, strings[6], 2);
            }

            this.tagDirectory((MessageView) listenerFor.getSource());
        };
        entry = this.createEntry(strings[17] + projectDir.getPath() + strings[2], listener);
        if (entry instanceof MessageWithActionPanel) {
            s = strings[9];
            ((MessageWithActionPanel) entry).getToggleButton().setIcon(IconLoader.load(s, strings[8], 16));
            ((MessageWithActionPanel) entry).getToggleButton().setText(strings[14]);
            this.buttonAdded(entry);
        }

    }

    /**
     * Same pattern for the given directory, which ensureDirectories passes as the default
     * directory when it is missing.
     */
    private void ensureFile(final AppContext3 appContext, File dir) {
        ActionListener listener;
        MessageView entry;
        String s;
        listener = (listenerFor) -> {
            if (!dir.mkdirs()) {
                String pathText = String.valueOf(dir.toPath());
                Log.logger.error(strings[15] + pathText);
                String errorMessage = Messages.get(strings[15], new Object[0]) + "\n" + dir.toPath();
                JOptionPane.showMessageDialog(appContext.getFrame(), errorMessage, strings[13], 2);
            }

            this.tagDirectory((MessageView) listenerFor.getSource());
        };
        entry = this.createEntry(strings[3] + dir.getPath() + strings[2], listener);
        if (entry instanceof MessageWithActionPanel) {
            s = strings[9];
            ((MessageWithActionPanel) entry).getToggleButton().setIcon(IconLoader.load(s, strings[8], 16));
            ((MessageWithActionPanel) entry).getToggleButton().setText(strings[14]);
            this.buttonAdded(entry);
        }

    }

    /**
     * Width is the larger of twelve button widths and a sixth of the screen width; height is a
     * third of the screen height. For a 30-wide button on a 1920x1080 screen: max(360, 320) = 360
     * wide and 1080 / 3 = 360 high.
     */
    final Dimension computeSize() {
        return new Dimension(Math.max((int) this.button.getPreferredSize().getWidth() * 12, (int) this.size.getWidth() / 6),
                (int) this.size.getHeight() / 3);
    }

    /**
     * Each call builds a new PopupWindow bound to this handler; callers store it in popupWindow.
     */
    private synchronized PopupWindow createPopupHolder() {
        return new PopupWindow(this);
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static DirectoryStatusButton getInstance() {
        if (instance == null) {
            synchronized (DirectoryStatusButton.class) {
                if (instance == null) {
                    instance = new DirectoryStatusButton();
                }
            }
        }

        return instance;
    }

    public JButton getButton() {
        return this.button;
    }

    @Override
    public MessageView create(MessageKind type, Object... args) {
        // type builds the view, then buttonAdded registers it and starts blinking.
        return this.buttonAdded(type.create(this, args));
    }

    @Override
    public MessageView buttonAdded(final MessageView e) {
        Config3[] obfuscation = CacheHelper.getConfigs();
        MessageView window;
        if (e != null) {
            window = e;
            // A negative index marks a view that has not been registered yet; it gets the next
            // counter value, so the first such view gets 0.
            if (window.getIndex() < 0) {
                e.setIndex(nextId());
            }

            // An existing index means a replacement, as made by replace and createReplacement, so
            // the new view takes the old view's slot.
            if (this.entries.containsKey(e.getIndex())) {
                this.entries.replace(e.getIndex(), e);
                if (obfuscation == null) {
                    this.entries.put(e.getIndex(), e);
                }
            } else {
                this.entries.put(e.getIndex(), e);
            }

            // Prevents one id from being queued twice for highlighting when a view is replaced.
            if (!this.entryIds.contains(e.getIndex())) {
                this.entryIds.add(e.getIndex());
            }

            this.setBlinking(true);
            this.updateIcon();
        }

        // Runs for null views too, refreshing any open popup window.
        this.checkDirectories();
        return e;
    }

    @Override
    public void removeEntry(MessageView target, boolean removeFromList) {
        Config3[] ua = CacheHelper.getConfigs();
        if (this.popupMenu != null && !removeFromList) {
            this.popupMenu.hide();
            this.popupMenu = null;
        } else {
            if (removeFromList && this.popupMenu != null) {
                // The menu is hidden here but its reference is kept, unlike the branch above.
                this.popupMenu.hide();
            }

            this.entries.remove(target.getIndex());
            if (this.entryIds.contains(target.getIndex())) {
                // Removes the element whose value is the id by locating its position first, rather
                // than removing whatever element sits at a position equal to the id.
                this.entryIds.remove(this.entryIds.indexOf(target.getIndex()));
            }

            if (this.entries.isEmpty() && !this.entryIds.isEmpty()) {
                this.setBlinking(false);
                if (ua != null) {
                    this.checkDirectories();
                    return;
                }
            }

            // An empty entries map ends the cycle: pending ids are dropped and the icon returns to
            // idle.
            if (this.entries.isEmpty()) {
                this.entryIds.clear();
                this.setBlinking(false);
            }

            this.checkDirectories();
        }
    }

    @Override
    public void tagDirectory(MessageView m) {
        Config3[] obfuscated = CacheHelper.getConfigs();
        if (this.popupMenu != null) {
            this.popupMenu.hide();
            this.popupMenu = null;
        } else {
            this.entries.remove(m.getIndex());
            if (this.entryIds.contains(m.getIndex())) {
                this.entryIds.remove(this.entryIds.indexOf(m.getIndex()));
            }

            if (this.entries.isEmpty() && !this.entryIds.isEmpty()) {
                this.setBlinking(false);
                if (obfuscated != null) {
                    this.checkDirectories();
                    return;
                }
            }

            if (this.entries.isEmpty()) {
                this.entryIds.clear();
                this.setBlinking(false);
            }

            this.checkDirectories();
        }
    }

    @Override
    public void checkDirectories() {
        if (this.popupWindow != null) {
            this.popupWindow.update(this.tooltipText);
        }

    }

    public void getEntry(int id) {
        this.entries.get(id);
    }

    /**
     * Null panels are ignored; otherwise a DirectoryMouseListener tied to this handler is added.
     */
    public void attachMouseListener(MainPanel panel) {
        if (panel != null) {
            panel.addMouseListener(new DirectoryMouseListener(this));
        }

    }

    /**
     * Registers one handler on each source that hides the popup window on a mouse press. The loop
     * alternates a hasNext test with taking and wiring one source, and whether it starts with the
     * test depends on CacheHelper.getConfigs() being non-null.
     */
    public void addCaptureSources(Iterable<CaptureSource> sources) {
        Config3[] obfuscated = CacheHelper.getConfigs();
        UiEventHandler listener1 = (listener) -> {
            if (listener.getType() == EventType3.EVT_TYPE_MOUSE_PRESSED) {
                this.hidePopup();
            }

        };
        Iterator<CaptureSource> iterator = sources.iterator();
        boolean checkNext = obfuscated != null;

        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    return;
                }

                checkNext = false;
                continue;
            }

            CaptureSource source = iterator.next();
            source.addHandler(listener1);
            checkNext = true;
        }
    }

    /**
     * Drops the reference even when no window exists, so the next showPopup or resetPopup builds a
     * fresh PopupWindow.
     */
    final synchronized void hidePopup() {
        if (this.popupWindow != null && this.popupWindow.window != null) {
            this.popupWindow.window.setVisible(false);
        }

        this.popupWindow = null;
    }

    /**
     * Creates the window only when none exists, then makes its panel visible; repeated calls reuse
     * the same window.
     */
    public synchronized void showPopup() {
        if (this.popupWindow == null) {
            this.popupWindow = this.createPopupHolder();
        }

        this.popupWindow.panel.setVisible(true);
    }

    /**
     * Called on each click. With a window open and CacheHelper.getConfigs() non-null, the click
     * only closes it, so clicks toggle the window; otherwise any hover menu is closed and a new
     * PopupWindow is created.
     */
    private synchronized void resetPopup() {
        Config3[] obfuscated = CacheHelper.getConfigs();
        if (this.popupWindow != null) {
            this.hidePopup();
            if (obfuscated != null) {
                return;
            }
        }

        if (this.popupMenu != null) {
            this.popupMenu.hide();
            this.popupMenu = null;
        }

        this.popupWindow = this.createPopupHolder();
    }

    private static int nextId() {
        return idCounter.getAndIncrement();
    }

    @Override
    public ActionListener listenerFor(MessageView item) {
        return (action) -> {
            this.tagDirectory(item);
        };
    }

    @Override
    public void showEntryPopup(final MessageView message) {
        if (this.popupWindow == null) {
            // The old menu reference is cleared at once, while hiding it is deferred to the event
            // thread through invokeLater.
            if (this.popupMenu != null) {
                JPopupMenu previousMenu = this.popupMenu;
                this.popupMenu = null;
                SwingUtilities.invokeLater(() -> {
                    previousMenu.setVisible(false);
                });
            }

            AppContext3 application = AppContext3.current();
            if (application == null) {
                return;
            }

            JFrame window = application.getFrame();
            if (window == null || !window.isVisible()) {
                return;
            }

            int width = (int) this.getSize().getWidth();
            // DisplayMode.HOVER is shared, so this width also applies to later renders in that
            // mode.
            DisplayMode.HOVER.setWidth(width);
            Component renderedMessage = message.render(DisplayMode.HOVER);
            int contentWidth = (int) popupSize.getWidth();
            Dimension messageSize = renderedMessage.getPreferredSize();
            Dimension buttonSize = this.button.getPreferredSize();
            Box contentPanel = Box.createVerticalBox();
            contentPanel.add(renderedMessage);
            // The box height is held between 15 and 200, while its width is fixed to popupSize's
            // width.
            contentPanel.setMinimumSize(new Dimension(contentWidth, 15));
            contentPanel.setMaximumSize(new Dimension(contentWidth, 200));
            Dimension panelSize = contentPanel.getPreferredSize();
            contentPanel.setPreferredSize(new Dimension(contentWidth, panelSize.height));
            // Aligns the menu's right edge with the button's and places it above the button: with
            // a 40-wide button and a content width of 360, x is 40 - 360 = -320, and y is minus
            // the panel height.
            int xPosition = this.button.getWidth() - contentWidth;
            int yPosition = -panelSize.height;
            this.popupMenu = new DirectoryPopupMenu(this);
            this.popupMenu.add(contentPanel);
            this.popupMenu.show(this.button, xPosition, yPosition);
        }
    }

    /**
     * When blinking, shows blinkOn and schedules toggleIcon only if Scheduler.find returns null
     * for it; when idle, shows blinkOff. Each icon change is followed by repaint and revalidate.
     */
    private void updateIcon() {
        Config3[] obfuscated = CacheHelper.getConfigs();
        if (!this.isBlinking()) {
            this.button.setIcon(blinkOff);
            if (obfuscated != null) {
                this.button.repaint();
                this.button.revalidate();
                return;
            }
        }

        this.button.setIcon(blinkOn);
        if (Scheduler.find(this.iconTask) == null) {
            Scheduler.schedule(this.iconTask, 500000000L, 0L);
        }

        this.button.repaint();
        this.button.revalidate();
    }

    /**
     * While blinking, sets the icon from its current state and reschedules itself with the same
     * 500000000 delay that updateIcon uses; once isBlinking is false it sets blinkOff and stops
     * rescheduling.
     */
    private void toggleIcon() {
        Config3[] obfuscated = CacheHelper.getConfigs();
        if (this.isBlinking() && this.button.getIcon() == blinkOff) {
            this.button.setIcon(blinkOn);
            if (obfuscated == null) {
                this.button.setIcon(blinkOff);
            }
        } else {
            this.button.setIcon(blinkOff);
        }

        if (this.isBlinking()) {
            Scheduler.schedule(this.iconTask, 500000000L, 0L);
        }

    }

    /**
     * Highlight pass over the queued ids: each view is rendered in LIST mode and its background
     * toggled through highlight, then highlightOn flips. While ids remain and blinkCount is at
     * most 5, the task is rescheduled with 200000000; counting from 0, that allows six
     * reschedules. When rescheduling ends, every queued view's background is reset and entryIds
     * and blinkCount are cleared.
     */
    private void blinkEntries() {
        Config3[] obfuscated = CacheHelper.getConfigs();
        // Copies entryIds so the loop is unaffected by additions or removals made while it runs.
        List<Integer> highlightedEntries = new CopyOnWriteArrayList<>(this.entryIds);
        Iterator<Integer> iterator = highlightedEntries.iterator();
        boolean checkNext = obfuscated != null;

        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    break;
                }

                checkNext = false;
                continue;
            }

            int entry = iterator.next();
            MessageView view = this.entries.get(entry);
            // An id whose view has been removed ends the whole pass without flipping highlightOn
            // or rescheduling.
            if (view == null) {
                return;
            }

            Component messageView = view.render(DisplayMode.LIST);
            if (!highlightedEntries.isEmpty()) {
                this.highlight(messageView);
            }

            checkNext = true;
        }

        this.highlightOn = !this.highlightOn;
        if (!this.entryIds.isEmpty() && this.blinkCount <= 5) {
            Scheduler.schedule(this.blinkTask, 200000000L, 0L);
            ++this.blinkCount;
            if (obfuscated != null) {
                return;
            }
        }

        iterator = highlightedEntries.iterator();
        checkNext = obfuscated != null;

        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    this.entryIds.clear();
                    this.blinkCount = 0;
                    return;
                }

                checkNext = false;
                continue;
            }

            int entryId = iterator.next();
            Component message = this.entries.get(entryId).render(DisplayMode.LIST);
            if (message instanceof JPanel) {
                JPanel panel = (JPanel) message;
                panel.setBackground((Color) null);
            }

            checkNext = true;
        }
    }

    /**
     * A false highlightOn paints highlightColor (159, 204, 255); a true one sets the background to
     * null, so it follows the parent again. Components that are not JPanels are left unchanged.
     */
    private void highlight(Component message) {
        Config3[] obfuscated = CacheHelper.getConfigs();
        if (!this.highlightOn) {
            if (!(message instanceof JPanel)) {
                return;
            }

            JPanel panel = (JPanel) message;
            panel.setBackground(highlightColor);
            message.revalidate();
            message.repaint();
            if (obfuscated != null) {
                return;
            }
        }

        if (message instanceof JPanel) {
            JPanel panel = (JPanel) message;
            panel.setBackground((Color) null);
            message.revalidate();
            message.repaint();
        }

    }

    private boolean isBlinking() {
        return this.blinkingFlag.get();
    }

    /**
     * Every state change refreshes the icon, so callers need not call updateIcon themselves.
     */
    private void setBlinking(boolean state) {
        this.blinkingFlag.set(state);
        this.updateIcon();
    }

    @Override
    @Nullable
    public MessageView createEntry(Object... args) {
        Config3[] obfuscation = CacheHelper.getConfigs();
        if (args.length != 0) {
            MessageType[] types = MessageType.values();
            int length = types.length;
            int index = 0;
            boolean checkNext = obfuscation != null;

            while (true) {
                if (checkNext) {
                    if (index >= length) {
                        break;
                    }

                    checkNext = false;
                } else {
                    MessageType msg = types[index];
                    if (msg.accepts(args)) {
                        return msg.create(this, args);
                    }

                    ++index;
                    checkNext = true;
                }
            }
        }

        Log.logger.error(strings[7]);
        return null;
    }

    @Override
    public MessageView createAction(ActionType type, Document2 document) {
        return ActionDialogFactory.create(AppContext3.current(), type, document);
    }

    @Override
    @NonNull
    public MessageView createButton(String message, String title, String buttonText, ActionListener listener) {
        MessageWithActionPanel view = new MessageWithActionPanel(this);
        view.setTitle(title);
        view.setBody(message);
        view.setButtonText(buttonText);
        view.addActionListener(listener);
        return view;
    }

    @Override
    public MessageView addMessage(Object... args) {
        // When createEntry returns null, buttonAdded adds nothing and null is returned.
        return this.buttonAdded(this.createEntry(args));
    }

    @Override
    public MessageView createReplacement(MessageView item, Object... args) {
        MessageView newMessage = this.createEntry(args);
        newMessage.setIndex(item.getIndex());
        return this.buttonAdded(newMessage);
    }

    @Override
    public MessageView replace(MessageView msg, MessageView newMessage) {
        // Same index reuse as createReplacement, for a view the caller has already built.
        newMessage.setIndex(msg.getIndex());
        return this.buttonAdded(newMessage);
    }

    @Override
    public Dimension getSize() {
        return popupSize;
    }

    /**
     * Posts the message's text to the shared instance and, if createPopup is true, shows it in the
     * hover menu.
     */
    public static void show(@NonNull Messages message, boolean createPopup) {
        DirectoryStatusButton directory = getInstance();
        MessageView m = directory.addMessage(new Object[]{message.toString()});
        if (createPopup) {
            directory.showEntryPopup(m);
        }

    }

    static {
        // Decodes the string table in two blocks, each chunk XOR-ed with the block key and a rotating mask.
        String[] decoded = new String[18];
        // Next free slot in decoded.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 19;
        int key = 120;
        boolean lastBlock = false;
        // Starts at -1 because the loop increments offset before reading; chunkLength holds the
        // first chunk's length.
        int offset = -1;

        while (true) {
            // With no block data, every remaining slot is filled and decoding ends.
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            ++offset;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with position mod 7, so characters 0 and 7 share mask 41; with
                // key 120, the first character is XOR-ed with 120 ^ 41 = 81.
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 125;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);

            // Interned so that equal texts share one String instance.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // The character after each chunk holds the next chunk's length, and the ++offset at
            // the top of the loop then skips over it.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }

            if (lastBlock) {
                break;
            }

            // Switches to the second block, with starting length 16 and key 31; lastBlock stops
            // decoding after this block.
            data = "";
            dataLength = data.length();
            chunkLength = 16;
            key = 31;
            offset = -1;
            lastBlock = true;
        }

        strings = decoded;
        // Named constants alias table entries 9, 2, 14, 8 and 15.
        ICON_CATEGORY = strings[9];
        PATH_SUFFIX = strings[2];
        CREATE_BUTTON_TEXT = strings[14];
        CREATE_ICON = strings[8];
        ERROR_KEY = strings[15];
        highlightColor = new Color(159, 204, 255);
        instance = null;
        // Both blink icons load from entry 9 with size argument 32, and they must exist before the
        // constructor calls updateIcon.
        blinkOn = IconLoader.load(strings[9], strings[4], 32);
        blinkOff = IconLoader.load(strings[9], strings[0], 32);
        // Buttons are capped at width 40 with unbounded height; maxPopupSize caps height at 250
        // with unbounded width.
        maxButtonSize = new Dimension(40, Integer.MAX_VALUE);
        maxPopupSize = new Dimension(Integer.MAX_VALUE, 250);
        idCounter = new AtomicInteger(0);
    }
}
