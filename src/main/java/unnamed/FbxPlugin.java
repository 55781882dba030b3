package unnamed;

/** The plug-in of FBX files (CadExchangeImporter). */
public class FbxPlugin extends CadFormatPlugin {
    public FbxPlugin() {
        super(CadExchangeImporter.octonaryGroups);
    }
}
