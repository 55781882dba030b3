package unnamed;

import java.nio.file.Path;
import java.util.EventListener;

/** Adjusts the path typed or chosen in a {@link PathChooserPanel} (the panel shows what it answers). */
public interface PathFilter extends EventListener {

    Path filter(Path path);
}
