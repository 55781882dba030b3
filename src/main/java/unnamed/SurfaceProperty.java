package unnamed;
public enum SurfaceProperty implements Column { AREA, RADIUS }
