package unnamed;

/** The 4D schedule application that the 4D window (MainFrame4) works for: it knows the window's schedule document. */
public class App {
    private Document3 document;

    public Document3 getDocument() {
        return document;
    }

    public void setDocument(Document3 document) {
        this.document = document;
    }
}
