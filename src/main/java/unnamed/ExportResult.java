package unnamed;

public enum ExportResult {
}
