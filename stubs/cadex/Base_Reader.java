/* Stand-in for the CAD Exchanger SDK (package cadex), which is not served: only the members the program calls. It reads nothing: its licence activation refuses and its readers report that they cannot read a file. */
package cadex;

public abstract class Base_Reader {
    /** Reads the file: the stand-in cannot read, so it reports failure. */
    public boolean ReadFile(Base_UTF16String file) {
        return false;
    }

    /** Moves what was read into the model: nothing was read. */
    public boolean Transfer(ModelData_Model model) {
        return false;
    }
}
