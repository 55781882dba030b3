package unnamed;

public class SourceData {
}
