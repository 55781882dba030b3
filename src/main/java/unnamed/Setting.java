package unnamed;

/** One setting a point-cloud source keeps under a name: its whole-number value and its label. */
public class Setting {

    public final int value;
    public final String label;

    public Setting(int value, String label) {
        this.value = value;
        this.label = label;
    }
}
