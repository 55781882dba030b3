package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * A message of the program's message list (the status button's popup): its position, title, text,
 * lines, the component that shows it ({@link #render}) and its details. The message panels name some
 * of these members in their own words (setHeading, notifyChanged, getExpandButton, detach, onUpdate);
 * each such name falls through to the next, so the one a panel overrides is reached (getType, and
 * getDetails / getAction / getHelp for the details log).
 */
public interface MessageView {

    /** Position of the message in the list; negative until the list gives it one. */
    int getIndex();

    void setIndex(int index);

    List<String> getItems();

    void addItem(String item);

    void addItems(String[] items);

    void removeItem(String item);

    void removeItems(String[] items);

    default void setTitle(String title) {
    }

    default String getTitle() {
        return "";
    }

    default void setBody(String text) {
        setHeading(text);
    }

    default void setHeading(String text) {
    }

    /** Shows the text as the message's heading: its title. */
    default void showHeading(String text) {
        setTitle(text);
    }

    /** The kind of the message (see MessageType); null for a message of no listed kind. */
    default MessageKind getType() {
        return null;
    }

    /** The message's details log; null when it has none. */
    default MultiValueLog getDetails() {
        return getAction();
    }

    default MultiValueLog getAction() {
        return getHelp();
    }

    default MultiValueLog getHelp() {
        return null;
    }

    default String getBody() {
        return getTitle();
    }

    /** The component showing the message laid out for the given mode (popup or list row). */
    @Nullable
    default Component render(DisplayMode mode) {
        return applyMode(mode);
    }

    @Nullable
    default Component applyMode(DisplayMode mode) {
        return null;
    }

    default void refresh() {
        notifyChanged();
    }

    default void notifyChanged() {
    }

    @Nullable
    default AbstractButton getIconButton() {
        return getExpandButton();
    }

    @Nullable
    default AbstractButton getExpandButton() {
        return null;
    }

    /** Takes the message off the list. */
    default void dismiss() {
        detach();
    }

    default void detach() {
    }

    /** Adds a detail: a title and its text. */
    default void setCaption(String title, String text) {
        onUpdate(title, text);
    }

    default void onUpdate(String title, String text) {
    }

    /** The job the message follows has ended (a message with progress fills it). */
    default void done() {
    }

    default void debug(String message) {
        Log.logger.debug(message);
    }

    default void info(String message) {
        Log.logger.info(message);
        addItem(message);
    }

    default void warning(String message) {
        Log.logger.warn(message);
        addItem(message);
    }

    default void warn(String message) {
        warning(message);
    }

    default void error(String message) {
        Log.logger.error(message);
        addItem(message);
    }

    /** Adds a line of that level. */
    default void log(ReportLevel level, Messages message) {
        switch (level) {
            case ERROR -> error(String.valueOf(message));
            case WARNING -> warning(String.valueOf(message));
            default -> info(String.valueOf(message));
        }
    }

    /** Adds a line of that level. */
    default void log(LogLevel level, String message) {
        switch (level) {
            case ERROR -> error(message);
            case WARN -> warning(message);
            default -> info(message);
        }
    }

    /** Adds the message as a warning line. */
    default void log(Messages message) {
        warning(String.valueOf(message));
    }

    /** Adds the error's stack trace as an error line. */
    default void log(Throwable error) {
        error(Log.stackTrace(error));
    }

    /** Removes every line of the message. */
    /** The message's items, one a line ("" when it keeps none). */
    default String getText() {
        List<String> items = getItems();
        return items == null ? "" : String.join(System.lineSeparator(), items);
    }

    default void clear() {
        List<String> items = getItems();
        if (items != null && !items.isEmpty()) {
            removeItems(items.toArray(new String[0]));
        }
    }
}
