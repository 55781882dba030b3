package unnamed;

/** shell */
public class Edition {
}
