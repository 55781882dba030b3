package unnamed;
public class BaseParser {}
