package unnamed;

/** What an entity store keeps elements for: the options (project) they belong to. */
public class Context3 {

    /**
     * Set once, and an entity store's elements belong to these options.
     */
    private final Options options;

    public Context3(Options options) {
        this.options = options;
    }

    public Options getOptions() {
        return options;
    }
}
