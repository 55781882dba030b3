package unnamed;

import java.nio.file.Path;
import java.util.EventListener;

/** Changes a path the user typed into the one to use (e.g. adds an extension). */
@FunctionalInterface
public interface PathFilter extends EventListener {

    Path filter(Path path);
}
