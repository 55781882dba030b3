package unnamed;

/** Told when a workbook's views are reset, changed, added, removed, updated or selected. */
public interface WorkbookListener {

    void onReset(WorkbookEvent event);

    void onChange(WorkbookEvent event);

    void onAdd(WorkbookEvent event);

    void onRemove(WorkbookEvent event);

    void onUpdate(WorkbookEvent event);

    void onSelect(WorkbookEvent event);
}
