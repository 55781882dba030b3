package unnamed;

public class ClassNames {
}
