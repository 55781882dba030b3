package benchmark;

public enum ClashType {
}
