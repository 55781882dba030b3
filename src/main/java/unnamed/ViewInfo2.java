package unnamed;

/** How a side view is placed: by hand (the user moves its camera). */
public enum ViewInfo2 {
    MANUAL
}
