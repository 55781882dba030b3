package unnamed;

public class LabelStyle {
}

