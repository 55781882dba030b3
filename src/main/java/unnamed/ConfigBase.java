package unnamed;

/** A configuration a project can import its settings from (AppConfig). */
public interface ConfigBase {
}
