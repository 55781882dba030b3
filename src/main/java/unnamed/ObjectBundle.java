/*
 * Holds three untyped values: the first is set only by the constructor and has no setter, while
 * the other two start null and are set later.
 */
package unnamed;

public class ObjectBundle {
    private Object primary = null;
    private Object secondary = null;
    private Object tertiary = null;
    public ObjectBundle(Object primary) {
        this.primary = primary;
    }

    public Object getPrimary() {
        return primary;
    }

    public Object getSecondary() {
        return secondary;
    }

    public Object getTertiary() {
        return tertiary;
    }

    public void setSecondary(Object secondary) {
        this.secondary = secondary;
    }

    public void setTertiary(Object tertiary) {
        this.tertiary = tertiary;
    }
}
