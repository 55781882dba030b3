package unnamed;

import java.util.concurrent.CompletableFuture;

/** A value being loaded in the background: its future. */
public class Pending<T> extends CompletableFuture<T> {

    /** The pending value that the future completes. */
    public static <T> Pending<T> of(CompletableFuture<T> future) {
        Pending<T> pending = new Pending<>();
        future.whenComplete((value, failure) -> {
            if (failure != null) {
                pending.completeExceptionally(failure);
            } else {
                pending.complete(value);
            }
        });
        return pending;
    }
}
