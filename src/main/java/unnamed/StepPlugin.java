package unnamed;

/** The plug-in of STEP files (CadExchangeImporter). */
public class StepPlugin extends CadFormatPlugin {
    public StepPlugin() {
        super(CadExchangeImporter.primaryGroups);
    }
}
