package unnamed;

/** shell */
public class PathUtil {
}
