package unnamed;

public class Axis {
}
