package unnamed;

/** An item of the session that the user changes and whose changes the views hear of (ChangeEvent4). */
public interface Item3 {
}
