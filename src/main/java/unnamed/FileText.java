package unnamed;

public class FileText {
}
