package unnamed;

import lombok.Getter;
import lombok.Setter;

/**
 * Display settings of the items of a view (SettingsDialog's general tab): display mode flags, unit
 * index, lengths in metres (spacing scale, margin, label size, detail threshold, depth, weight,
 * height), opacity, label font and the count of shown axes. One instance serves every item.
 */
@Getter
@Setter
public class ViewSettings {
    /** Range of the spacing, in centimetres. */
    private static final int MIN_SIZE = 1;
    private static final int MAX_SIZE = 100;
    private static final ViewSettings INSTANCE = new ViewSettings();

    private boolean enabled = true;
    private boolean hidden;
    private boolean active;
    private int index;
    private float scale = 0.1F;
    private float margin = 1.0F;
    private float fontSize = 1.0F;
    private float threshold = 0.1F;
    private float opacity = 1.0F;
    private float depth = 0.5F;
    private float weight = 0.01F;
    private float height = 2.0F;
    private String label = "";
    private int count;

    public static ViewSettings getInstance() {
        return INSTANCE;
    }

    public static int getMinSize() {
        return MIN_SIZE;
    }

    public static int getMaxSize() {
        return MAX_SIZE;
    }
}
