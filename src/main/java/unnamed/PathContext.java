package unnamed;

/** shell */
public interface PathContext {
}
