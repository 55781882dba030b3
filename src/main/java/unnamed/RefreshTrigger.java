package unnamed;

/** What made a bound component refresh (ComponentBinder#refresh ignores it). */
public enum RefreshTrigger {
    VALUE,
    VISIBILITY
}
