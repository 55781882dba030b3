package unnamed;

/** The filter options stored for the filter panels: a panel's (its title's) expression in a panel's config. */
public final class FilterStore {

    private FilterStore() {
    }

    /** The filter expression stored for the titled panel in the config, or null. */
    public static String getFilter(Config config, String title) {
        Object value = config == null || title == null ? null : config.get(title);
        return value instanceof String ? (String) value : null;
    }
}
