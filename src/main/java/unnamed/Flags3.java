package unnamed;

/** shell */
public class Flags3 {
}
