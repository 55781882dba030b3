package unnamed;

/** A sample collected for a query: a copy of the data's sample, which the query's caller keeps. */
public class SampleSink extends Builder {

    public SampleSink(ColorSample sample) {
        super(sample);
    }
}
