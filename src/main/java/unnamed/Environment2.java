package unnamed;
public class Environment2 {}
