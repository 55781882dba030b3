package unnamed;
public class WorldExtent {}
