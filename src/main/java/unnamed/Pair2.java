/*
 * Holds a pair of objects where first can be replaced through setFirst but second stays as
 * constructed, plus one static tag that every instance shares and each constructor reads.
 */
package unnamed;

public class Pair2 {
    private Object second;
    private Object first;
    private static String tag = null;


    static {
        if (Pair2.getTag() != null) {
            Pair2.setTag("");
        }
    }

    public Pair2(Object first, Object second) {
        String currentTag = Pair2.getTag();
        this.second = null;
        this.first = null;
        this.first = first;
        this.second = second;
        // When the shared tag is non-null, each construction also passes a fresh four-element
        // array of nulls to Config3.combine.
        if (currentTag != null) {
            Config3.combine(new Config3[4]);
        }
    }

    public Object getSecond() {
        return this.second;
    }

    public Object getFirst() {
        return this.first;
    }

    public void setFirst(Object first) {
        this.first = first;
    }

    public static void setTag(String s) {
        tag = s;
    }

    public static String getTag() {
        return tag;
    }
}
