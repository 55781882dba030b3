package unnamed;

import java.util.concurrent.locks.Lock;

/** A session on an index node: holds the node's lock until it is closed. */
public final class Response2 implements AutoCloseable {

    private final Lock lock;

    Response2(Lock lock) {
        this.lock = lock;
    }

    @Override
    public void close() {
        lock.unlock();
    }
}
