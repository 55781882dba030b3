/* Stand-in for the CAD Exchanger SDK (package cadex), which is not served: only the members the program calls. It reads nothing: its licence activation refuses and its readers report that they cannot read a file. */
package cadex;

import java.util.EnumMap;
import java.util.Map;

public class Base_Settings {
    private static final Base_Settings DEFAULT = new Base_Settings();
    private final Map<Base_Settings$Id, Object> values = new EnumMap<>(Base_Settings$Id.class);

    public static Base_Settings Default() {
        return DEFAULT;
    }

    public boolean SetValue(Base_Settings$Id id, boolean value) {
        values.put(id, value);
        return true;
    }
}
