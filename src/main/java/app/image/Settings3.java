package app.image;

import unnamed.Pending;

/** Loads values of type V by key in the background: the program's image factory loads an image's pixels by its resource. */
public interface Settings3<K, V> {

    /** The value of the key, pending while it loads. */
    Pending<V> request(K key);
}
