/* Stand-in for the CAD Exchanger SDK (package cadex), which is not served: only the members the program calls. It reads nothing: its licence activation refuses and its readers report that they cannot read a file. */
package cadex;

public class ModelData_Appearance {
    private ModelData_Color color;

    public void Set(ModelData_Color color) {
        this.color = color;
    }

    /** Copies the appearance's colour into the argument; false when it has none. */
    public boolean ToColor(ModelData_Color into) {
        if (color == null) return false;
        into.Set(Math.round(color.R() * 255), Math.round(color.G() * 255), Math.round(color.B() * 255), Math.round(color.A() * 255));
        return true;
    }
}
