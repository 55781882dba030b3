/* Stand-in for the CAD Exchanger SDK (package cadex), which is not served: only the members the program calls. It reads nothing: its licence activation refuses and its readers report that they cannot read a file. */
package cadex;

public class ModelData_Model {
    private final java.util.List<Object> roots = new java.util.ArrayList<>();

    /** Whether the model holds nothing (the stand-in never fills one). */
    public boolean IsEmpty() {
        return roots.isEmpty();
    }
}
