package unnamed;

public class PathFilter2 {
}
