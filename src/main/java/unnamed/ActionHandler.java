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

    // ---- making messages ----

    /** Makes the entry of the kind from its arguments and lists it. */
    public MessageView create(MessageKind kind, Object... args) {
        return buttonAdded(kind.create(this, args));
    }

    /**
     * Lists a progress message in the current workspace's list: its text (none when null), its title
     * and its progress in percent (negative hides the bar).
     */
    public static MessageSink create(@Nullable String text, String title, @Nullable Float progress) {
        Workspace workspace = Workspace.current();
        ActionHandler handler = workspace != null ? workspace.getActionHandler() : new ActionHandler();
        MessageSink sink = (MessageSink) handler.addMessage(title, progress != null ? progress : -1f);
        if (sink != null && text != null) {
            sink.setMessage(text);
        }
        return sink;
    }

    /** Makes the entry whose kind (MessageType) accepts the arguments; null when none does. */
    @Nullable
    public MessageView createEntry(Object... args) {
        for (MessageType type : MessageType.values()) {
            if (args.length != 0 && type.accepts(args)) {
                return type.create(this, args);
            }
        }
        return null;
    }

    /** The notice of a document-sharing event; the plain list makes none, the status button does. */
    @Nullable
    public MessageView createAction(ActionType type, Document2 document) {
        return null;
    }

    public MessageView createView(ActionType type, Document2 document) {
        return createAction(type, document);
    }

    public MessageView createView(String text) {
        return createEntry(text);
    }

    /** A message with a button: its text, title, the button's text and what the button does. */
    public MessageView createButton(String message, String title, String buttonText, ActionListener listener) {
        MessageView view = createEntry(message, listener);
        view.setTitle(title);
        return view;
    }

    public MessageView createActionMessage(String message, String title, String buttonText, ActionListener listener) {
        return createButton(message, title, buttonText, listener);
    }

    public MessageView createDialog(String message, String title, String buttonText, ActionListener listener) {
        return createButton(message, title, buttonText, listener);
    }

    /** A progress message: its title and progress in percent. */
    public MessageView createProgressMessage(String title, int percent) {
        return createEntry(title, percent);
    }

    /** Makes the entry of the arguments (see createEntry) and lists it. */
    public MessageView addMessage(Object... args) {
        return buttonAdded(createEntry(args));
    }

    public MessageView showMessage(Object[] args) {
        return addMessage(args);
    }

    public MessageView showMessage(String text) {
        return addMessage(text);
    }

    /** Lists a progress message: its title and progress in percent. */
    public MessageView showMessage(String title, int percent) {
        return addMessage(title, percent);
    }

    /** Lists a message whose button runs the listener. */
    public MessageView showNotification(String text, ActionListener listener) {
        return addMessage(text, listener);
    }

    /** Shows the text and progress on a listed message (the text alone on one without progress). */
    public void updateMessage(MessageView view, String text, int percent) {
        view.setBody(text);
        if (view instanceof MessageSink) {
            ((MessageSink) view).setProgress((float) percent);
        }
    }

    /** Makes the entry of the arguments and lists it in the place of the given message. */
    public MessageView createReplacement(MessageView view, Object... args) {
        return replace(view, createEntry(args));
    }

    /** Takes the message off the list; see removeEntry. */
    public void removeMessage(MessageView view, boolean removeFromList) {
        removeEntry(view, removeFromList);
    }

    /** A shown message changed its size: it is shown again. */
    public void update(MessageView view) {
        showEntryPopup(view);
    }
}
