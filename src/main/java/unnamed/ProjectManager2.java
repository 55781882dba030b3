package unnamed;

public class ProjectManager2 {
}
