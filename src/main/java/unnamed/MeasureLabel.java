package unnamed;

public class MeasureLabel {
}
