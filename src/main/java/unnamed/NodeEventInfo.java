package unnamed;

public class NodeEventInfo {
}
