package unnamed;

import java.util.Observable;

/** The observable setting of one {@link UnitFormat}: its observers hear of each change. */
@SuppressWarnings("deprecation")
public class UnitEntry extends Observable {
    private final UnitFormat format;

    public UnitEntry(UnitFormat format) {
        this.format = format;
    }

    /** Tells the observers that the format's setting changed (the format is the argument). */
    public void refresh() {
        setChanged();
        notifyObservers(format);
    }
}
