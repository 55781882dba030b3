package unnamed;

public class TableMouseListener2 {
}
