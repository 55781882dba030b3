package unnamed;

/** What a campaign tree gathers from its campaigns: point clouds, levels or the files loaded at start. */
public enum CampaignType {
    POINT_CLOUD,
    LEVEL,
    AUTOLOAD;

    /** The name of the type (the id of a tree of that type); "" for none. */
    public static String nameOf(CampaignType type) {
        return type == null ? "" : type.name();
    }
}
