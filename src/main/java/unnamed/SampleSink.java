package unnamed;

/** A sample collected for a query: a copy of the data's sample, which the query's caller keeps. */
public class SampleSink extends ColorSample {

    public SampleSink(ColorSample sample) {
        super(sample.x, sample.y, sample.z);
        intensity = sample.intensity;
        time = sample.time;
        id = sample.id;
        key = sample.key;
        view = sample.view;
        primitive = sample.primitive;
        value = sample.value;
    }
}
