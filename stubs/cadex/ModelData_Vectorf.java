/* Stand-in for the CAD Exchanger SDK (package cadex), which is not served: only the members the program calls. It reads nothing: its licence activation refuses and its readers report that they cannot read a file. */
package cadex;

public class ModelData_Vectorf {
    private final float x;
    private final float y;
    private final float z;

    public ModelData_Vectorf(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float X() {
        return x;
    }

    public float Y() {
        return y;
    }

    public float Z() {
        return z;
    }
}
