package unnamed;

public class Body {
}
