package unnamed;

/** The plug-in of Collada files (CadExchangeImporter). */
public class ColladaPlugin extends CadFormatPlugin {
    public ColladaPlugin() {
        super(CadExchangeImporter.quinaryGroups);
    }
}
