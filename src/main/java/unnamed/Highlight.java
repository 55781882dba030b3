package unnamed;

/** The part of a shape under the pointer (a vertex, an edge or a face, by index), and where it was picked. */
public class Highlight {

    public final ElementType type;
    public final int index;
    public final HighlightSpace space;

    public Highlight(ElementType type, int index, HighlightSpace space) {
        this.type = type;
        this.index = index;
        this.space = space;
    }
}
