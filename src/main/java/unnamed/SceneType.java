package unnamed;

/** What a scene file holds: an E57 scan (colour or grey), a UHD or panorama picture, a virtual scene, a point of interest. */
public enum SceneType {
    E57RGBBW, UHD, PANO, VIRTUAL, POI
}
