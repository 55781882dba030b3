package unnamed;

/** A table of the 4D window that edits a bar of the schedule: it applies its selection to the bar. */
public interface Editor {

    /** Links what the editor has selected to the bar of the document. */
    void applyCurve(Document3 document, CurveShape curve);
}
