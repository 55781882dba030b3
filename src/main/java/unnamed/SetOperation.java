package unnamed;
public enum SetOperation { UNION, INTERSECTION }
