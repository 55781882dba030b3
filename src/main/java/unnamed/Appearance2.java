package unnamed;

import java.awt.Color;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.image.TextureLoader;
import org.jogamp.vecmath.Color3f;

/**
 * A named Java 3D appearance: a model material (as a material library file gives it: colours,
 * shininess, opacity, illumination model, texture file), an image file a tile is rendered to, or
 * the appearance of a drawn item in a given selection state, built from a key that names its
 * parts.
 */
public class Appearance2 extends Appearance {

    /** Separates the fields of an appearance key. */
    private static final String KEY_SEPARATOR = "|";

    private Path path;
    private int illumination = 2;

    public Appearance2() {
    }

    /** A named appearance whose texture is the image file at the path (read when textured). */
    public static Appearance2 create(String name, boolean textured, String path) {
        Appearance2 appearance = new Appearance2();
        appearance.configure(true, Material.DIFFUSE, 2);
        appearance.setName(name);
        if (path != null) {
            Path file = Paths.get(path);
            appearance.path = file;
            if (textured && file.toFile().isFile()) {
                appearance.setTexture(name, file, null);
            }
        }
        return appearance;
    }

    /**
     * Gives the appearance a lit or unlit material whose colour drives the given target
     * ({@link Material#DIFFUSE}, ...), and the illumination model (0 colour only, 1 ambient,
     * 2 with highlights).
     */
    public void configure(boolean lighting, int colorTarget, int illumination) {
        Material material = new Material();
        material.setCapability(Material.ALLOW_COMPONENT_READ);
        material.setCapability(Material.ALLOW_COMPONENT_WRITE);
        material.setLightingEnable(lighting);
        material.setColorTarget(colorTarget);
        setMaterial(material);
        setIllumination(illumination);
    }

    /** The image file of this appearance, or null. */
    public Path getPath() {
        return path;
    }

    /** The illumination model. */
    public int getLevels() {
        return illumination;
    }

    /** Sets the illumination model; below 2 the material has no highlights. */
    public void setIllumination(int illumination) {
        this.illumination = illumination;
        if (illumination < 2 && getMaterial() != null) {
            getMaterial().setSpecularColor(0f, 0f, 0f);
        }
    }

    public void setAmbient(float r, float g, float b) {
        material().setAmbientColor(r, g, b);
    }

    public void setDiffuse(float r, float g, float b) {
        material().setDiffuseColor(r, g, b);
    }

    public void setSpecular(float r, float g, float b) {
        material().setSpecularColor(r, g, b);
    }

    /** True if the material has a highlight colour. */
    public boolean hasShininess() {
        if (getMaterial() == null) {
            return false;
        }
        Color3f specular = new Color3f();
        getMaterial().getSpecularColor(specular);
        return specular.x > 0f || specular.y > 0f || specular.z > 0f;
    }

    public void setShininess(float shininess) {
        material().setShininess(shininess);
    }

    /** Sets the opacity, 1 being opaque. */
    public void setOpacity(float opacity) {
        if (opacity >= 1f) {
            setTransparencyAttributes(null);
            return;
        }
        setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST, 1f - Math.max(0f, opacity)));
    }

    /** Sets the texture, read from the image file when none is given. */
    public void setTexture(String textureName, Path file, Texture texture) {
        this.path = file;
        Texture t = texture;
        if (t == null && file != null) {
            try {
                t = new TextureLoader(file.toString(), null).getTexture();
            } catch (RuntimeException e) {
                Log.LOGGER.error(Log.stackTrace(e));
            }
        }
        if (t != null) {
            t.setName(textureName);
            setTexture(t);
        }
    }

    private Material material() {
        if (getMaterial() == null) {
            configure(true, Material.DIFFUSE, illumination);
        }
        return getMaterial();
    }

    /** Gives the appearance the colour: diffuse and ambient colour of its material, and its alpha. */
    public static void applyColor(Appearance appearance, Color color) {
        if (appearance == null || color == null) {
            return;
        }
        Material material = appearance.getMaterial();
        if (material == null) {
            material = new Material();
            material.setCapability(Material.ALLOW_COMPONENT_WRITE);
            appearance.setMaterial(material);
        }
        float r = color.getRed() / 255f, g = color.getGreen() / 255f, b = color.getBlue() / 255f;
        material.setDiffuseColor(r, g, b);
        material.setAmbientColor(r * 0.2f, g * 0.2f, b * 0.2f);
        if (color.getAlpha() < 255) {
            appearance.setTransparencyAttributes(
                    new TransparencyAttributes(TransparencyAttributes.NICEST, 1f - color.getAlpha() / 255f));
        }
    }

    /**
     * The key of the appearance of a drawn item: its selection state, the names of the tool and
     * sub-tool whose attributes it takes, whether it is drawn filled, its list id, fill colour,
     * and whether its view and the item are active. {@link #build} makes the appearance back
     * from it; the maps are those build looks names up in.
     */
    public static String buildKey(Enum<?> state, String tool, String subTool, boolean useReal, String listId,
            Color fillColor, Capturable capturable, boolean active,
            Map<String, TransparencyAttributes> transparencies, Map<String, PolygonAttributes> polygons,
            Map<String, LineAttributes> lines, Map<String, PointAttributes> points, Map<String, Material> materials) {
        String part = subTool != null && polygons.containsKey(subTool) ? subTool : tool;
        return String.join(KEY_SEPARATOR,
                state == null ? "" : state.name(),
                tool == null ? "" : tool,
                part == null ? "" : part,
                Boolean.toString(useReal),
                listId == null ? "" : listId,
                fillColor == null ? "" : Integer.toHexString(fillColor.getRGB()),
                Boolean.toString(capturable == null || capturable.isActive()),
                Boolean.toString(active));
    }

    /**
     * The appearance a key names: the tool's material (its diffuse colour the fill colour),
     * transparency, polygon, line and point attributes. Lines are of the base width, of the full
     * width when the item is selected or hovered, of the half width for a sub-tool's lines.
     */
    public static Appearance build(String key, Map<String, TransparencyAttributes> transparencies,
            Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines,
            Map<String, PointAttributes> points, Map<String, Material> materials, LineAttributes lineAttributes,
            RenderingAttributes renderingAttributes, float baseWidth, float halfWidth, float fullWidth,
            float shininess) {
        String[] f = key.split(java.util.regex.Pattern.quote(KEY_SEPARATOR), -1);
        String state = f.length > 0 ? f[0] : "";
        String tool = f.length > 1 ? f[1] : "";
        String part = f.length > 2 ? f[2] : tool;
        boolean filled = f.length > 3 && Boolean.parseBoolean(f[3]);
        Color fill = f.length > 5 && !f[5].isEmpty() ? new Color((int) Long.parseLong(f[5], 16), true) : null;

        Appearance appearance = new Appearance();
        Material material = materials.get(tool);
        material = material != null ? (Material) material.cloneNodeComponent(true) : new Material();
        material.setShininess(shininess);
        appearance.setMaterial(material);
        if (fill != null) {
            applyColor(appearance, fill);
        }
        TransparencyAttributes transparency = transparencies.get(tool);
        if (transparency != null) {
            appearance.setTransparencyAttributes((TransparencyAttributes) transparency.cloneNodeComponent(true));
        }
        PolygonAttributes polygon = polygons.get(part);
        if (polygon != null) {
            polygon = (PolygonAttributes) polygon.cloneNodeComponent(true);
        } else {
            polygon = new PolygonAttributes();
            polygon.setPolygonMode(filled ? PolygonAttributes.POLYGON_FILL : PolygonAttributes.POLYGON_LINE);
            polygon.setCullFace(PolygonAttributes.CULL_NONE);
        }
        appearance.setPolygonAttributes(polygon);
        LineAttributes line = lines.get(tool);
        if (line == null) {
            line = lineAttributes;
        }
        if (line != null) {
            line = (LineAttributes) line.cloneNodeComponent(true);
            boolean marked = state.startsWith("SELECTED") || state.equals("HOVERED");
            line.setLineWidth(marked ? fullWidth : part.equals(tool) ? baseWidth : halfWidth);
            appearance.setLineAttributes(line);
        }
        PointAttributes point = points.get(tool);
        if (point != null) {
            appearance.setPointAttributes((PointAttributes) point.cloneNodeComponent(true));
        }
        if (renderingAttributes != null) {
            appearance.setRenderingAttributes(renderingAttributes);
        }
        return appearance;
    }
}
