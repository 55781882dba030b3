package unnamed;

/** shell */
public class ButtonMouseListener {
}
