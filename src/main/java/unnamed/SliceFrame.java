package unnamed;

public class SliceFrame {
}
