package unnamed;

/** How a box or item lies against a shape: wholly in it, crossing it, or clear of it. */
public enum Containment {
    /**
     * Listed from inside to outside, and ordinal() follows this order.
     */
    INCLUDED,
    PARTIALLY,
    EXCLUDED
}
