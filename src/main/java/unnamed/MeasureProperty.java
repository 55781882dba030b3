package unnamed;
public enum MeasureProperty implements Column { AREA, VOLUME }
