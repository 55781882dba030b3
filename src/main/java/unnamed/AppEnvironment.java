package unnamed;

public class AppEnvironment {
}
