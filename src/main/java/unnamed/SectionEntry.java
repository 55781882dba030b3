package unnamed;

import java.util.List;

/** A section of a scene to search for pipes: its scene model (the scan source) and the entries that bound the search. */
public interface SectionEntry {

    SceneModel getSource();

    List<ResultEntry> getEntries();
}
