package unnamed;

/** The plug-in of DXF files (CadExchangeImporter). */
public class DxfPlugin extends CadFormatPlugin {
    public DxfPlugin() {
        super(CadExchangeImporter.nonaryGroups);
    }
}
