package unnamed;

/** Takes the path of a file or folder dropped on a component (ComponentResizeListener2). */
@FunctionalInterface
public interface DropHandler2 {
    void drop(String path);
}
