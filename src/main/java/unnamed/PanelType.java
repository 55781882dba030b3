package unnamed;

/** The data trees a context gives its panels (AppContext4.getPanel). */
public enum PanelType {
    /** The tree of the groups (folders) of the catalog, with their items. */
    GROUP_STRUCTURE
}
