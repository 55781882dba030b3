package unnamed;

public class SelectionSource2 {
}
