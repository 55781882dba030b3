package unnamed;

/** What gives the model session the views work on. */
public interface ModelProvider {
    /**
     * Views obtain the model session they work on through this call.
     */
    ModelSession getModelSession();
}
