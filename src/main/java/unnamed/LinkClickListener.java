package unnamed;

/** shell */
public class LinkClickListener {
}
