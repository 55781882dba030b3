package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** A statement made on demand by its supplier, one for each thread that asks (JDBC statements are
 *  not shared between threads), kept for reuse; statements() answers every one made, for closing. */
public class StatementHolder<T> {
    private final List<T> made = new ArrayList<>();
    private final ThreadLocal<T> local;

    public StatementHolder(Supplier<T> supplier) {
        local = ThreadLocal.withInitial(() -> {
            T statement = supplier.get();
            if (statement != null) {
                synchronized (made) {
                    made.add(statement);
                }
            }
            return statement;
        });
    }

    public T get() {
        return local.get();
    }

    public List<T> statements() {
        synchronized (made) {
            return new ArrayList<>(made);
        }
    }
}
