package unnamed;

public @interface PluginInfo {
}
