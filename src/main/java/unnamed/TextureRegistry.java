package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The materials shapes are drawn and exported with, one per name and colour, made once and shared. */
public final class TextureRegistry {

    private static final Map<String, Appearance2> MATERIALS = new LinkedHashMap<>();

    private TextureRegistry() {
    }

    /** The material of that name in the colour (white without one), made on first use. */
    public static synchronized Appearance2 materialFor(String name, Color color) {
        Color c = color != null ? color : Color.WHITE;
        return MATERIALS.computeIfAbsent(name + '#' + Integer.toHexString(c.getRGB()), key -> {
            Appearance2 material = Appearance2.create(name, false, null);
            Appearance2.applyColor(material, c);
            return material;
        });
    }

    /** The materials made so far. */
    public static synchronized List<Appearance2> getTextures() {
        return new ArrayList<>(MATERIALS.values());
    }
}
