package unnamed;

/** The options of the project a directory of the tree belongs to, as a model reader sees them. */
public interface DirectoryOptions {
}
