package unnamed;

public enum PathSetting {
}
