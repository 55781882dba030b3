package unnamed;

/** Types of the issues an import report counts: a bad file header, an element already in the folder. */
public enum IssueType {
    FILECHECK_HEADER,
    RF_ALREADY_EXISTS_IN_DE;

    /** The label the report gives the type. */
    public String getLabel() {
        return name();
    }
}
