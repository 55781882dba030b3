package unnamed;

/** The licensee's details a licence carries. */
public enum UserField {
    USER_NAME,
    USER_MAIL,
    USER_COMPANY
}
