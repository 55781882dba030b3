package unnamed;

import org.jogamp.java3d.ShaderAppearance;

/** One named uniform of a shader appearance, made by an {@link AppearanceFactory}. */
public class ShaderParam {
    private final AppearanceFactory factory;
    private final ShaderAppearance appearance;
    private final String name;

    ShaderParam(AppearanceFactory factory, ShaderAppearance appearance, String name) {
        this.factory = factory;
        this.appearance = appearance;
        this.name = name;
    }

    public void set(Object value) {
        factory.setUniform(appearance, name, value);
    }

    public void update(Object value) {
        set(value);
    }
}
