package unnamed;

/** shell */
public class ModeChoiceWindowListener {
}
