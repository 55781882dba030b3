package unnamed;

/**
 * The columns a tag file's header names, in their order: the element's name and its tag are
 * required, a description may follow.
 */
public enum ParamType2 {
    NAME(true),
    TAG(true),
    DESCRIPTION(false);

    private final boolean required;

    ParamType2(boolean required) {
        this.required = required;
    }

    public boolean isRequired() {
        return required;
    }
}
