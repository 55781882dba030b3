package unnamed;

public class ShownTask {
}
