package unnamed;

public class HeaderStyle {
}
