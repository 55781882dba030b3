package parsing;

/** How a drawn or picked element is filtered: the standard way. */
public enum FilterType {
    STANDARD
}
