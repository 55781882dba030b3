package unnamed;

/** shell */
public class ColumnCheckBoxActionListener {
}
