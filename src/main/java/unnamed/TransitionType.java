package unnamed;

/** How a POV window changes from one picture to the next. */
public enum TransitionType {
    FADE_IN,
    FADE_OUT;
}
