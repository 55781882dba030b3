package unnamed;

/** The plug-in of IFC files (CadExchangeImporter). */
public class IfcPlugin extends CadFormatPlugin {
    public IfcPlugin() {
        super(CadExchangeImporter.secondaryGroups);
    }
}
