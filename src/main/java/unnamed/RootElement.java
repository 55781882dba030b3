package unnamed;

public class RootElement {
}
