package unnamed;

/** The plug-in of STL files (CadExchangeImporter). */
public class StlPlugin extends CadFormatPlugin {
    public StlPlugin() {
        super(CadExchangeImporter.tertiaryGroups);
    }
}
