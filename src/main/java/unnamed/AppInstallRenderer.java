package unnamed;

public class AppInstallRenderer {
}
