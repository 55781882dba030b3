package unnamed;

/** Shell; being written by the start issue (8a). */
public interface ConfigBase {
}
