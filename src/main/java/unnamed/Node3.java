package unnamed;

/** Something a tool takes as an input: a point picked in a view, a shape of the scene. */
public interface Node3 {
}
