package unnamed;

/** What a model import yields: an archive of the project tree. */
public interface ArchiveHolder {
}
