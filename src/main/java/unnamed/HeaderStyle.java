package unnamed;

/** How a report section file marks its header lines (the same prefix as comments). */
public class HeaderStyle extends CommentStyle {
    public static final HeaderStyle INSTANCE = new HeaderStyle();

    private HeaderStyle() {
        super(CommentStyle.INSTANCE.prefix());
    }
}
