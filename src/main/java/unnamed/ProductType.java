package unnamed;

/** The products a licence is made for: the application, a project's own licence, the administration tool. */
public enum ProductType {
    MYSURVEYAPPLICATION,
    MYSURVEYPROJECT,
    MYSURVEYADMIN;

    /** The product's name, as licence files are named after it. */
    public String getName() {
        return name();
    }
}
