package unnamed;

public class TreeRowRenderer {
}
