package unnamed;

/** What shows a tree entry and redraws it when a task on that entry starts, ends or changes. */
public interface Refresher {
    void refresh(Entry node);
}
