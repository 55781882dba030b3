package unnamed;

public class ComponentFactory2 {
}
