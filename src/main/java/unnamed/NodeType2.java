package unnamed;

public enum NodeType2 {
}
