package unnamed;

public class NodeHandle {
}
