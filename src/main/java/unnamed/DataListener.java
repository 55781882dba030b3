package unnamed;

/** Told by a {@link DataModel} of its data: items added (and the input and change events of the views, {@link Listener3}). */
public interface DataListener extends Listener3 {

    void onDataAdded(DataEvent event);
}
