package unnamed;

/** The filter of an export job's output: while active, the exported items that are not valid are hidden. */
public class ExportFilter {

    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
