/*
 * Declares a memberless interface, implemented by RecordStore, that adds no methods.
 */
package unnamed;

public interface RecordSource {
}
