package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The access profile of a project: the names it lets in (sessions, categories, users), each with its
 * role. A profile that names none lets every one in.
 */
public class ConfigLookup {

    private final Map<String, String> roles = new LinkedHashMap<>();

    public ConfigLookup(Map<String, String> roles) {
        if (roles != null) {
            this.roles.putAll(roles);
        }
    }

    /** Whether the name is let in: the profile names it, or names none. */
    public boolean allows(String name) {
        return roles.isEmpty() || roles.containsKey(name);
    }

    /** The names the profile lets in. */
    public List<String> getItems() {
        return new ArrayList<>(roles.keySet());
    }

    /** The role of the name ("" when the profile gives it none). */
    public String getRole(String name) {
        String role = roles.get(name);
        return role == null ? "" : role;
    }
}
