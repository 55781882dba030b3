package unnamed;

public enum MediaType {
}
