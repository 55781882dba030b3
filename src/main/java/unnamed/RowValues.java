package unnamed;

/** The values a CheckRow holds: its name, whether it is checked, whether its fields are on, and the three values. */
public class RowValues {
    public String name;
    public boolean checked;
    public boolean fieldsOn;
    public float value1;
    public float value2;
    public float value3;

    public void setValues(String name, boolean checked, boolean fieldsOn, float value1, float value2, float value3) {
        this.name = name;
        this.checked = checked;
        this.fieldsOn = fieldsOn;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }
}
