package unnamed;

/** An event of a workbook to its listeners: its data holds the views concerned. */
public class WorkbookEvent {

    private final Config data;

    public WorkbookEvent(Config data) {
        this.data = data;
    }

    public Config getData() {
        return data;
    }
}
