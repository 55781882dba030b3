package unnamed;

/** shell */
class ColumnCheckBoxActionListener {
}
