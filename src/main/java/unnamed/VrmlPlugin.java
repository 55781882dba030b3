package unnamed;

/** The plug-in of VRML files (CadExchangeImporter). */
public class VrmlPlugin extends CadFormatPlugin {
    public VrmlPlugin() {
        super(CadExchangeImporter.quaternaryGroups);
    }
}
