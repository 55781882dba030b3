package unnamed;

public enum NamedColor2 {
}
