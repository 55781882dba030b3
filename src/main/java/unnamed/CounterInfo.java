package unnamed;

/** shell */
public class CounterInfo {
}
