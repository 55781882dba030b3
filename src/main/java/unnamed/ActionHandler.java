package unnamed;

import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The program's message list: messages ({@link MessageView}s: plain texts, progress of jobs, questions
 * with a button) are added, replaced and dismissed here, each under its own index. This base keeps
 * the list; the status button (DirectoryStatusButton) extends it to show the messages in a popup.
 * Callers name several members in their own words (show/display, closeMessage/dismiss/remove,
 * createListener, refreshAll...); those delegate to the members the status button overrides.
 */
public class ActionHandler {
    private static final Dimension SIZE = new Dimension(400, 300);
    private static final AtomicInteger nextIndex = new AtomicInteger();
    @Nullable
    private static String sessionId;

    private final Map<Integer, MessageView> messages = new TreeMap<>();

    /** Session holder; null unless set. */
    @Nullable
    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(@Nullable String id) {
        sessionId = id;
    }

    /** Adds the message to the list (or puts it in place of the one with its index) and returns it. */
    public MessageView buttonAdded(@Nullable MessageView view) {
        if (view != null) {
            prepare(view);
            synchronized (this.messages) {
                this.messages.put(view.getIndex(), view);
            }
            checkDirectories();
        }
        return view;
    }

    /** Takes the message off the list. */
    public void tagDirectory(MessageView view) {
        synchronized (this.messages) {
            this.messages.remove(view.getIndex());
        }
        checkDirectories();
    }

    public void removeEntry(MessageView view, boolean removeFromList) {
        if (removeFromList) {
            tagDirectory(view);
        }
    }

    /** Lays the listed messages out again after a change. */
    public void checkDirectories() {
        synchronized (this.messages) {
            for (MessageView view : this.messages.values()) {
                view.render(DisplayMode.LIST);
            }
        }
    }

    /** A listener that takes the message off the list (for its close button). */
    public ActionListener listenerFor(MessageView view) {
        return e -> tagDirectory(view);
    }

    /** Shows the message on its own; the plain list only keeps it. */
    public void showEntryPopup(MessageView view) {
        buttonAdded(view);
    }

    /** The replacement takes the place (index) of the message in the list. */
    public MessageView replace(MessageView view, MessageView replacement) {
        replacement.setIndex(view.getIndex());
        return buttonAdded(replacement);
    }

    /** Size of the area the messages are shown in. */
    public Dimension getSize() {
        return SIZE;
    }

    /** Gives the message an index if it has none yet. */
    public void prepare(MessageView view) {
        if (view.getIndex() < 0) {
            view.setIndex(nextIndex.getAndIncrement());
        }
    }

    public MessageView show(MessageView view) {
        return buttonAdded(view);
    }

    public MessageView display(MessageView view) {
        return buttonAdded(view);
    }

    /** The replacement takes the place of the message; a following {@link #show} lists it. */
    public void attach(MessageView view, MessageView replacement) {
        prepare(view);
        replacement.setIndex(view.getIndex());
    }

    public void closeMessage(MessageView view) {
        tagDirectory(view);
    }

    public void dismiss(MessageView view) {
        tagDirectory(view);
    }

    public void dismissView(MessageView view) {
        tagDirectory(view);
    }

    public void remove(MessageView view) {
        tagDirectory(view);
    }

    public ActionListener createListener(MessageView view) {
        return listenerFor(view);
    }

    public ActionListener createActionListener(MessageView view) {
        return listenerFor(view);
    }

    public void refresh() {
        checkDirectories();
    }

    public void refreshAll() {
        checkDirectories();
    }

    public void onChanged() {
        checkDirectories();
    }

    /** Lays one message out again ({@code relayout}), then the list. */
    public void refresh(MessageView view, boolean relayout) {
        if (relayout) {
            view.render(DisplayMode.LIST);
        }
        checkDirectories();
    }
}
