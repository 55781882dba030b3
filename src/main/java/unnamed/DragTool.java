package unnamed;

public interface DragTool {
}
