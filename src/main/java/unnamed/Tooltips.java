package unnamed;

public class Tooltips {
}
