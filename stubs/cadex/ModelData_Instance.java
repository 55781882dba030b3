/* Stand-in for the CAD Exchanger SDK (package cadex), which is not served: only the members the program calls. It reads nothing: its licence activation refuses and its readers report that they cannot read a file. */
package cadex;

public class ModelData_Instance {
    private final Base_UTF16String name;

    public ModelData_Instance(Base_UTF16String name) {
        this.name = name;
    }

    /** The node's appearance: the stand-in's nodes have none. */
    public ModelData_Appearance Appearance() {
        return null;
    }

    public Base_UTF16String Name() {
        return name;
    }
}
