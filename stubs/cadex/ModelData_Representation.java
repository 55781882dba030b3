/* Stand-in for the CAD Exchanger SDK (package cadex), which is not served: only the members the program calls. It reads nothing: its licence activation refuses and its readers report that they cannot read a file. */
package cadex;

public class ModelData_Representation {
    private final Base_UTF16String name;

    public ModelData_Representation(Base_UTF16String name) {
        this.name = name;
    }

    public Base_UTF16String Name() {
        return name;
    }
}
