package unnamed;

/**
 * Obfuscator residue: a static holder of Config3 items that dialogs read and test against null in
 * branches that do not change what the program does. Nothing fills it but those branches.
 */
public class BaseDialog2 {
    private static Config3[] contextItems;

    public static Config3[] getContextItems() {
        return contextItems;
    }

    public static void setContextItems(Config3[] items) {
        contextItems = items;
    }
}
