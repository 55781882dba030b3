package unnamed;

/** A sample point to be written, with the colour it is written in (packed RGB, or BGR when asked). */
public class ExportPoint extends ColorSample {
    private int color;

    public ExportPoint(double x, double y, double z) {
        super(x, y, z);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
