package unnamed;

/** The plug-in of SolidWorks files (CadExchangeImporter). */
public class SldPlugin extends CadFormatPlugin {
    public SldPlugin() {
        super(CadExchangeImporter.septenaryGroups);
    }
}
