package unnamed;

public class IntReading {
}
