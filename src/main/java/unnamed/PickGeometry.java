package unnamed;

public class PickGeometry {
}
