/*
 * Shows a red sphere in point-of-view captures and turns it to the rotation carried by an
 * edit-start event. For POV views, createBranchGroup builds a detachable branch whose user data is
 * its own writable TransformGroup, which holds the sphere. onEvent later reads that user data back
 * from each stored branch group and overwrites its transform. Nothing is drawn in 2D.
 */
package unnamed;

import java.awt.Graphics2D;
import java.util.Map;

import geometry.Color3f2;
import geometry.RotationMatrix;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Sphere;

public class SphereMarker extends SceneElement {
    public SphereMarker(DefaultTool defaultTool) {
        super(defaultTool);
    }

    @Override
    protected BranchGroup createBranchGroup(CaptureSource source) {
        switch (source.getViewType()) {
            case POV:
                BranchGroup bg = new BranchGroup();
                // The detach capability lets the branch be taken out of a live scene graph, as
                // Tool.detachFrom does with removeChild.
                bg.setCapability(BranchGroup.ALLOW_DETACH);
                TransformGroup tg = new TransformGroup();
                // Write access is needed because onEvent calls setTransform after the branch may
                // already be live.
                tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
                tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
                // The TransformGroup is stored on the branch so onEvent can reach it without
                // walking the children, and the cast in onEvent depends on this.
                bg.setUserData(tg);
                bg.addChild(tg);

                Material mat = new Material();
                mat.setDiffuseColor(new Color3f2(1f, 0, 0));
                Appearance app = new Appearance();
                app.setMaterial(mat);
                Sphere sphere = new Sphere(1.0f, app);
                tg.addChild(sphere);
                return bg;
        }
        // Other view types get no sphere branch.
        return null;
    }

    @Override
    protected void onEvent(ChangeEvent2 e) {
        switch (e.getType()) {
            case EDITION_START:
                e.getSource();
                // The rotation is read from the event data under lookupKey, and the same matrix is
                // then applied to every stored branch group.
                RotationMatrix rot = e.getData().get(lookupKey, RotationMatrix.class);

                for (Map.Entry<?, ?> entry : branchGroups.entrySet()) {
                    TransformGroup tg = (TransformGroup) ((BranchGroup) entry.getValue()).getUserData();
                    Transform3D tr = new Transform3D(rot);
                    tg.setTransform(tr);
                }
                break;
        }
    }

    @Override
    public boolean draw(Graphics2D graphics, ViewType viewType, CaptureSource captureSource) {
        // No 2D drawing is done here, because the sphere exists only in the 3D scene.
        return false;
    }

    /**
     * This is the key of the event-data entry that holds the rotation. It is built once at class
     * load by XORing each character with a constant and a mask that repeats every seven positions.
     */
    private static final String lookupKey;

    static {
        // Decodes the obfuscated lookup key.
        char[] chars = "".toCharArray();
        for (int l = 0; l < chars.length; l++) {
            int mask = l % 7 == 0 ? 121 : l % 7 == 1 ? 80 : l % 7 == 2 ? 86 : l % 7 == 3 ? 66
                    : l % 7 == 4 ? 59 : l % 7 == 5 ? 30 : 8;
            chars[l] = (char) (chars[l] ^ (50 ^ mask));
        }
        lookupKey = new String(chars).intern();
    }
}
