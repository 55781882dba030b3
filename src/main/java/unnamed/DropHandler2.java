package unnamed;

public interface DropHandler2 {
}
