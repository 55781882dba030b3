package unnamed;

public interface ValueSource extends Conversion.Unit {
}
