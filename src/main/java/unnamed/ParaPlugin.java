package unnamed;

/** The plug-in of Parasolid files (CadExchangeImporter). */
public class ParaPlugin extends CadFormatPlugin {
    public ParaPlugin() {
        super(CadExchangeImporter.senaryGroups);
    }
}
