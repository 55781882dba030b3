package unnamed;

/** shell */
public class KeyFieldFocusListener {
}
