package unnamed;

public class ProjectLayout {
}
