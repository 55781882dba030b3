package unnamed;

public class ObjectLoader {
}
