package unnamed;

/** The source of a playlist entry that is an address outside the project rather than one of its columns. */
public class RemoteUrl extends TitleColumn {
    public RemoteUrl(JsonConvertible entry, String url) {
        super(null, url);
    }
}
