package spatial;
public class EntryFilter {}
