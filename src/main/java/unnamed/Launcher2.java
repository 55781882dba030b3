package unnamed;

public class Launcher2 {
}
