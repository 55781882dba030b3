package unnamed;

public abstract class Annotation {
}
