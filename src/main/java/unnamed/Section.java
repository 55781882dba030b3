package unnamed;

/** A named section of a scene node, with its own properties (path, document). */
public class Section extends PropertyStore {

    private final String name;

    public Section(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
