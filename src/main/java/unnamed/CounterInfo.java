package unnamed;

/** A usage counter of a licence: its name, the uses the licence allows and the uses made. */
public final class CounterInfo {
    private final String name;
    private final int allowed;
    private final int used;

    public CounterInfo(String name, int allowed, int used) {
        this.name = name;
        this.allowed = allowed;
        this.used = used;
    }

    public String getName() {
        return name;
    }

    public int getAllowed() {
        return allowed;
    }

    public int getUsed() {
        return used;
    }
}
