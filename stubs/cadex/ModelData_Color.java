/* Stand-in for the CAD Exchanger SDK (package cadex), which is not served: only the members the program calls. It reads nothing: its licence activation refuses and its readers report that they cannot read a file. */
package cadex;

public class ModelData_Color {
    private float r;
    private float g;
    private float b;
    private float a = 1f;

    /** Sets the colour from 0-255 components. */
    public void Set(int red, int green, int blue, int alpha) {
        r = red / 255f;
        g = green / 255f;
        b = blue / 255f;
        a = alpha / 255f;
    }

    public float R() {
        return r;
    }

    public float G() {
        return g;
    }

    public float B() {
        return b;
    }

    public float A() {
        return a;
    }
}
