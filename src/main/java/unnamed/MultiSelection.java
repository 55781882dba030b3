package unnamed;

public class MultiSelection {
}

