package unnamed;

/** A group that export records belong to: its code and its name (written in each record's line). */
public class Reference implements ItemLists {

    private final String code;
    private final String name;

    public Reference(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
