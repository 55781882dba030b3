package unnamed;

public class AppOptions {
}
