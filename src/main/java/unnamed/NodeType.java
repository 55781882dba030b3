package unnamed;
public class NodeType {}
