package unnamed;

public class Utility {
}
