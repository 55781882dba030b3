package unnamed;

/** Asks the record stores of other owners: is a project registered to an owner in a group? */
public class RecordStore2 {

    /** Whether the owner's record store of the group, as saved in the program's data folder, holds the project. */
    public static boolean isRegistered(String ownerId, String groupId, AppInstall project) {
        AppConfig config = AppConfig.getInstance();
        RecordStore store = new RecordStore(ownerId, groupId);
        store.loadFrom(config);
        return store.findEntry(config.getBaseName(), project) != null;
    }
}
