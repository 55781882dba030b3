package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/** The observers of a target's columns, by column: what a dialog or an options holder tells when a column changes. */
@SuppressWarnings("deprecation")
public class ObserverHub {

    private final Map<Column, List<Observer>> observers = new HashMap<>();

    public synchronized void add(Column column, Observer observer) {
        List<Observer> list = observers.computeIfAbsent(column, c -> new ArrayList<>());
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void remove(Column column, Observer observer) {
        List<Observer> list = observers.get(column);
        if (list != null) {
            list.remove(observer);
        }
    }

    /** Tells each observer of the column its new value. */
    public void notifyObservers(Column column, Object value) {
        List<Observer> list;
        synchronized (this) {
            list = new ArrayList<>(observers.getOrDefault(column, List.of()));
        }
        for (Observer observer : list) {
            observer.update(null, value);
        }
    }
}
