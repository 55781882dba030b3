package unnamed;

public class Child {
}
