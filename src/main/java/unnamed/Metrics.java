package unnamed;

/** The sizes of the 4D schedule chart, in pixels: a row's height, the width of the label column, its left inset and the icons' size. */
public class Metrics {
    public int rowHeight = 40;
    public int labelWidth = 300;
    public int leftInset = 300;
    public int iconSize = 16;
}
