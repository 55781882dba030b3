package unnamed;

public class NameKeyListener {
}
