package unnamed;

public interface TreeElement {
}
