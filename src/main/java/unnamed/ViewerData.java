package unnamed;

/** What a view shows besides its picture: the shared 3D pointer and the element the view was opened on. */
public class ViewerData {
    public final ViewerState cursor = ViewerState.pointer;
    public RootElement root;
}
