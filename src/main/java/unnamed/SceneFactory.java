package unnamed;

/** A point of a rendered scene: the position, intensity and value of a scan source's sample. */
class SceneFactory extends ColorSample {

    SceneFactory(ColorSample source) {
        super(source.x, source.y, source.z);
        intensity = source.intensity;
        value = source.value;
    }
}
