package unnamed;

/** What a page of the 4D window ({@link PageNode}) is linked to: a bar of the schedule ({@link Task2}). */
public interface PageEntry {

    String getName();
}
