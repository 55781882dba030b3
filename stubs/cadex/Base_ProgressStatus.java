/* Stand-in for the CAD Exchanger SDK (package cadex), which is not served: only the members the program calls. It reads nothing: its licence activation refuses and its readers report that they cannot read a file. */
package cadex;

public class Base_ProgressStatus {
    private float value;

    /** The progress, 0 to 100. */
    public float Value() {
        return value;
    }

    /** Told of a reader's progress. */
    public abstract static class Observer {
        public abstract void ChangedValue(Base_ProgressStatus status);

        public abstract void Completed(Base_ProgressStatus status);
    }
}
