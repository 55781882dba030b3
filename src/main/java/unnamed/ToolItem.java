package unnamed;

public class ToolItem {
}
