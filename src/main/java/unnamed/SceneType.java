package unnamed;

/** What a scene file holds: an E57 scan (colour or grey), a UHD or panorama picture, a virtual scene, a point of interest. */
public enum SceneType {
    E57RGBBW, UHD, PANO, VIRTUAL, POI;

    /** The base name of the requested image's file for a scene of this kind. */
    public String get(ImageRequest request) {
        return Grid.fileName(request, name().toLowerCase(), false);
    }
}
