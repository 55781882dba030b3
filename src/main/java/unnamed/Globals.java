package unnamed;

public class Globals {
}
