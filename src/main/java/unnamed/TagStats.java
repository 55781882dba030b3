package unnamed;

public class TagStats {
}
