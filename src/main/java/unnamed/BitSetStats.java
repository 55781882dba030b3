package unnamed;

/** What the last run of a {@link BitOperation} on a bit set found. */
public class BitSetStats {

    /** The figures of a scan. */
    public static class Result {
        public int baseWordIndex;
        public int baseBitIndex;
        public int wordCount;
        public int cardinality;
        public int length;
        public int span;
        public int hash;
    }

    public final Result result = new Result();
    /** The op code of the last operation run. */
    public int opCode;
    /** Whether the last operation wrote into its left words. */
    public boolean modified;
}
