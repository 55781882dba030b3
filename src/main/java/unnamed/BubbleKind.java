package unnamed;

/** Flags a rules file sets (set_flag) to change how labels (bubbles) and property marks are shown. */
public enum BubbleKind {
    SHOW_EMPTY_BUBBLES,
    SHOW_EMPTY_PM,
    PULL_UP_ONLY_CHILD
}
