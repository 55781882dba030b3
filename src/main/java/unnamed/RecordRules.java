package unnamed;

public class RecordRules {
}
