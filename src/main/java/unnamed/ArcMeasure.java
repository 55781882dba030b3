package unnamed;
public enum ArcMeasure implements Column { DIAMETER, RADIUS, LENGTH, VOLUME, LIST_ELBOWS }
