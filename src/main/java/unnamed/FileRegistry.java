package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The files a session's runs have written (their paths, in the order they came, each once). */
public class FileRegistry {

    private final List<String> paths = new CopyOnWriteArrayList<>();

    public void register(String path) {
        if (path != null && !paths.contains(path)) {
            paths.add(path);
        }
    }

    public List<String> getPaths() {
        return new ArrayList<>(paths);
    }
}
