package unnamed;

/** The colour channel a tint (UiStyles.tint) raises, lowering the others; ALPHA makes no tint. */
public enum ColorTint {
    RED, GREEN, BLUE, ALPHA
}
