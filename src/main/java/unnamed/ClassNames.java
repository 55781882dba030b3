package unnamed;

/** Turns a class name as written in a manifest or a file ("a/b/C.class") into a binary name ("a.b.C"). */
public class ClassNames {

    public static String normalize(String name) {
        String n = name.trim();
        if (n.endsWith(".class")) {
            n = n.substring(0, n.length() - ".class".length());
        }
        return n.replace('/', '.');
    }
}
