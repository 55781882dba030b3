package unnamed;

/** One campaign's copy of a data set, as a node of a campaign tree: named after the campaign. */
public class Output implements ConfigNode {
    private final String name;
    private final Dataset dataset;

    public Output(String name, Dataset dataset) {
        this.name = name;
        this.dataset = dataset;
    }

    public Dataset getDataset() {
        return dataset;
    }

    @Override
    public String toString() {
        return name;
    }
}
