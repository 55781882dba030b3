package unnamed;

public class FileTypes {
}
