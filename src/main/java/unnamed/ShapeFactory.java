package unnamed;

public class ShapeFactory {
}
