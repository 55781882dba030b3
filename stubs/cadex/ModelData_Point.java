/* Stand-in for the CAD Exchanger SDK (package cadex), which is not served: only the members the program calls. It reads nothing: its licence activation refuses and its readers report that they cannot read a file. */
package cadex;

public class ModelData_Point {
    private final double x;
    private final double y;
    private final double z;

    public ModelData_Point(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double X() {
        return x;
    }

    public double Y() {
        return y;
    }

    public double Z() {
        return z;
    }
}
