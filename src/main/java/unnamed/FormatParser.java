package unnamed;

/** The parse tree a scene loader builds while it reads a model (see SceneLoaderBase#createParser). */
public interface FormatParser {
}
