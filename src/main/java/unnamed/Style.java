package unnamed;

/** The look a view's callbacks draw their items with. */
public enum Style {
    ESON
}
