package unnamed;

/** A sample built as a copy of a point source's sample, for a search to keep and change apart from the source. */
class ColorSampleBuilder extends ColorSample {

    ColorSampleBuilder(ColorSample source) {
        super(source.x, source.y, source.z);
        intensity = source.intensity;
        time = source.time;
        id = source.id;
        key = source.key;
        view = source.view;
        primitive = source.primitive;
        value = source.value;
    }
}
