package unnamed;

/**
 * What builds the options panel of a kind of target (TargetPanel keeps one per target class;
 * OptionsPanelBuilder is one). Its building methods come with OptionsPanelBuilder's menu types.
 */
public interface OptionProvider {
}
