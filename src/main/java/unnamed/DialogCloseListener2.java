package unnamed;

/** shell */
public class DialogCloseListener2 {
}
