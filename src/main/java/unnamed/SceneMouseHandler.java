package unnamed;

public class SceneMouseHandler {
}
