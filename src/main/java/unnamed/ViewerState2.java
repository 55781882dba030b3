package unnamed;

public class ViewerState2 {
}
