package unnamed;

public enum ProjectionType {
}
