package unnamed;

/** A menu entry that can be shown checked. */
public interface CheckableEntry {

    void setChecked(boolean checked);
}
