package unnamed;

/** The kinds of the dockable panels that show a view (the name a panel's kind is saved under). */
public enum PanelKind {
    POV;
}
