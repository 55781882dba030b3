package unnamed;

/** How a rule-defined property is shown: hidden, folded, or shown. */
public enum Visibility2 {
    HIDE,
    COLLAPSED,
    SHOW
}
