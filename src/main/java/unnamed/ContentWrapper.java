package unnamed;

public class ContentWrapper {
}

