package unnamed;

public interface Listener3 {
}

