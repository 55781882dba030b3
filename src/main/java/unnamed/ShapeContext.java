package unnamed;

public class ShapeContext {
}
