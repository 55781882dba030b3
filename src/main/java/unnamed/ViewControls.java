package unnamed;

/** The controls of a view's navigation: whether the user may move the view. */
public class ViewControls {

    public final Navigation navigation = new Navigation();

    public static class Navigation {
        /** While set, the view does not follow the user's moves. */
        public volatile boolean locked;
    }
}
