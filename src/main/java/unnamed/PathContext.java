package unnamed;

/** What a path is resolved against (a project, a session); none means the program's own base folder. */
public interface PathContext {
}
