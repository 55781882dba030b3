package unnamed;

public class FormatMode {
}
