package unnamed;

import java.util.List;

/** Something that describes a shape in lines of text (sizes, areas) for the view's info overlay. */
public interface InfoSource {
    List<String> getInfoLines();
}
