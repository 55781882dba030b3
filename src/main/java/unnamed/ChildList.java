package unnamed;

public class ChildList {
}
