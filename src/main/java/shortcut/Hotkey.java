package shortcut;

/** A key or mouse shortcut pattern that pressed-key sets are matched against. */
public interface Hotkey {
}
