package unnamed;

public class Validator {
}
