package unnamed;

public class SectionExporter {
}
