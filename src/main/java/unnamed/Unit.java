package unnamed;

/** A unit icon of the project: an image file, by the name of its folder in the unit directory and its file name. */
public class Unit {

    private final String folder;
    private final String name;

    public Unit(String folder, String name) {
        this.folder = folder;
        this.name = name;
    }

    public String getFolder() {
        return folder;
    }

    public String getName() {
        return name;
    }
}
