package unnamed;

import org.jogamp.java3d.Appearance;

/** The stage of a panorama's text patches: their appearance template and fading; whether debug-shown patches are visible. */
public class PatchType extends Stage {
    /** Whether a patch in the debug state shows. */
    public static boolean debugVisible = true;

    public PatchType(Appearance template) {
        super(template);
    }
}
