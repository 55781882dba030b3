package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GLSLShaderProgram;
import org.jogamp.java3d.Shader;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttribute;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.SourceCodeShader;

/**
 * Builds Java 3D shader appearances running one named GLSL program (its vertex and fragment
 * sources, resources named after it), with named uniform values. Factories are cached by name.
 * Without sources the appearances keep their uniforms and render with the fixed pipeline.
 */
public class AppearanceFactory {
    /** The uniform value meaning "no source". */
    public static final int EMPTY_UNIFORM = -1;

    private static final Map<String, AppearanceFactory> factories = new ConcurrentHashMap<>();

    private final Shader[] shaders;

    private AppearanceFactory(String name) {
        String vertex = source(name + ".vert");
        String fragment = source(name + ".frag");
        shaders = vertex == null || fragment == null ? null : new Shader[] {
            new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_VERTEX, vertex),
            new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_FRAGMENT, fragment) };
    }

    private static String source(String resource) {
        try (InputStream in = AppearanceFactory.class.getResourceAsStream(resource)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.logger.warn(Log.describe(e));
            return null;
        }
    }

    /** The factory of the named program. */
    public static AppearanceFactory forName(String name) {
        return factories.computeIfAbsent(name, AppearanceFactory::new);
    }

    public static AppearanceFactory create(String name) {
        return forName(name);
    }

    /** Run at the program's start: the programs are read anew from their sources when next asked for. */
    public static void apply() {
        factories.clear();
    }

    /** The uniform value standing for a source (an enum constant's ordinal or a number; {@link #EMPTY_UNIFORM} for none). */
    public static int toUniform(Object source) {
        return source instanceof Enum ? ((Enum<?>) source).ordinal() : source instanceof Number ? ((Number) source).intValue() : EMPTY_UNIFORM;
    }

    /** A new appearance running the program, with the attributes of the template (if any). */
    public ShaderAppearance createAppearance(Appearance template) {
        ShaderAppearance a = new ShaderAppearance();
        if (template != null) {
            a.setMaterial(template.getMaterial());
            a.setColoringAttributes(template.getColoringAttributes());
            a.setTransparencyAttributes(template.getTransparencyAttributes());
            a.setRenderingAttributes(template.getRenderingAttributes());
            a.setPolygonAttributes(template.getPolygonAttributes());
            a.setLineAttributes(template.getLineAttributes());
            a.setPointAttributes(template.getPointAttributes());
        }
        a.setCapability(ShaderAppearance.ALLOW_SHADER_PROGRAM_READ);
        a.setCapability(ShaderAppearance.ALLOW_SHADER_PROGRAM_WRITE);
        a.setCapability(ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_READ);
        a.setCapability(ShaderAppearance.ALLOW_TEXTURE_UNIT_STATE_READ);
        a.setCapability(ShaderAppearance.ALLOW_TEXTURE_UNIT_STATE_WRITE);
        ShaderAttributeSet set = new ShaderAttributeSet();
        set.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_READ);
        set.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_WRITE);
        a.setShaderAttributeSet(set);
        refresh(a);
        return a;
    }

    /** A new appearance running the program, for the canvas (null: any). */
    public ShaderAppearance createAppearance(Canvas3D canvas) {
        return createAppearance((Appearance) null);
    }

    public ShaderAppearance createShader(Canvas3D canvas) {
        return createAppearance(canvas);
    }

    /** Gives the appearance a program that knows all its uniforms' names. */
    public void refresh(ShaderAppearance appearance) {
        if (shaders == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (ShaderAttribute attribute : appearance.getShaderAttributeSet().getAll()) {
            names.add(attribute.getAttributeName());
        }
        GLSLShaderProgram program = new GLSLShaderProgram();
        program.setShaders(shaders);
        program.setShaderAttrNames(names.toArray(new String[0]));
        appearance.setShaderProgram(program);
    }

    /** Frees what the appearance holds of the program: its uniforms and the program itself. */
    public void release(ShaderAppearance appearance) {
        appearance.getShaderAttributeSet().clear();
        appearance.setShaderProgram(null);
    }

    /** Sets the named uniform of the appearance (booleans as 1 or 0, doubles as floats), adding it if new. */
    public void setUniform(ShaderAppearance appearance, String name, Object value) {
        Object v = value instanceof Boolean ? Integer.valueOf((Boolean) value ? 1 : 0) : value instanceof Double ? Float.valueOf(((Double) value).floatValue()) : value;
        ShaderAttributeSet set = appearance.getShaderAttributeSet();
        ShaderAttribute old = set.get(name);
        if (old instanceof ShaderAttributeValue && ((ShaderAttributeValue) old).getValue().getClass() == v.getClass()) {
            ((ShaderAttributeValue) old).setValue(v);
            return;
        }
        ShaderAttributeValue attribute = new ShaderAttributeValue(name, v);
        attribute.setCapability(ShaderAttributeValue.ALLOW_VALUE_READ);
        attribute.setCapability(ShaderAttributeValue.ALLOW_VALUE_WRITE);
        set.put(attribute);
        if (old == null) {
            refresh(appearance);
        }
    }

    public void setParam(ShaderAppearance appearance, String name, float value) {
        setUniform(appearance, name, value);
    }

    /** Sets the named uniform; gives the appearance a fresh program afterwards if refresh is set. */
    public void setValue(ShaderAppearance appearance, String name, Object value, boolean refresh) {
        setUniform(appearance, name, value);
        if (refresh) {
            refresh(appearance);
        }
    }

    public void setValue(ShaderAppearance appearance, String name, Object value) {
        setValue(appearance, name, value, false);
    }

    /** Shows the texture's value (none while it is not loaded) in the texture unit of the appearance. */
    public void setTexture(ShaderAppearance appearance, int unit, app.image.CachedTextureProperty texture) {
        setTexture(appearance, unit, texture == null ? null : texture.getValue());
    }

    /** Shows the cache's texture (none for an empty cache) in the texture unit of the appearance. */
    public void setTexture(ShaderAppearance appearance, int unit, TextureCache texture) {
        setTexture(appearance, unit, texture == null ? null : texture.getTexture());
    }

    /** Shows the texture in the texture unit of the appearance (null: the unit draws none). */
    public void setTexture(ShaderAppearance appearance, int unit, org.jogamp.java3d.Texture texture) {
        org.jogamp.java3d.TextureUnitState[] units = appearance.getTextureUnitState();
        org.jogamp.java3d.TextureUnitState[] set = new org.jogamp.java3d.TextureUnitState[Math.max(unit + 1, units == null ? 0 : units.length)];
        if (units != null) {
            System.arraycopy(units, 0, set, 0, units.length);
        }
        set[unit] = texture == null ? null : new org.jogamp.java3d.TextureUnitState(texture, null, null);
        appearance.setTextureUnitState(set);
    }

    /** A handle on the named uniform of the appearance, of the given type, set to that type's zero. */
    public <T> ShaderParam createParam(ShaderAppearance appearance, String name, Class<T> type) {
        ShaderParam param = new ShaderParam(this, appearance, name);
        try {
            param.set(type == Float.class ? Float.valueOf(0) : type == Integer.class ? Integer.valueOf(0) : type.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return param;
    }
}
