package unnamed;

/** An entry of a patch service's scene, holding the item it shows (a layer owner for point data). */
public interface SceneEntry {

    Object getContent();
}
