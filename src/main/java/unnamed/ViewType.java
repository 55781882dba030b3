package unnamed;

/**
 * The kind of view a window or an action belongs to: the perspective 3D view, the panorama
 * point-of-view, the top (map) view, the group browser and the explorer.
 */
public enum ViewType {
    VIEW3D,
    POV,
    TOP_VIEW,
    GROUP_BROWSER,
    EXPLORE,
    ALL,
    UNKNOWN
}
