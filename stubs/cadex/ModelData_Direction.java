/* Stand-in for the CAD Exchanger SDK (package cadex), which is not served: only the members the program calls. It reads nothing: its licence activation refuses and its readers report that they cannot read a file. */
package cadex;

public class ModelData_Direction {
    private final double x;
    private final double y;
    private final double z;

    /** The unit direction of the vector. */
    public ModelData_Direction(double x, double y, double z) {
        double n = Math.sqrt(x * x + y * y + z * z);
        this.x = n == 0 ? 0 : x / n;
        this.y = n == 0 ? 0 : y / n;
        this.z = n == 0 ? 0 : z / n;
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
