package unnamed;

/** The options of the 3D views' point rendering that the view options panel shows (ViewOptions). */
public enum RenderOption implements Column {
    METHOD,
    WALK_METHOD,
    OLD_SORT,
    RANGE_START,
    RANGE_END,
    OVERLAP,
    INFLATE,
    GO_BEHIND,
    BY_TAN,
    MAX_POINTS,
    HISTO_POINTS,
    HISTO_SPIKES,
    HISTO,
    FREEZE_UPDATE,
    SHOW_FRUSTUM,
    SHOW_BB,
    COLORIZE_NODES,
    PERF;

    /** The column as a render option, or null when it is another column. */
    public static RenderOption of(Column column) {
        return column == null ? null : column.as(RenderOption.class);
    }
}
