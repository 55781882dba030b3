package unnamed;

public class ComponentResizeListener2 {
}
