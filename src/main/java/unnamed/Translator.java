package unnamed;

public class Translator {
}
