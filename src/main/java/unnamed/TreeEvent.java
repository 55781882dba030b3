package unnamed;

/** An event of the 4D schedule's task tree ({@link TreeEventSource}): named values (the tree, the document, the node). */
@SuppressWarnings("serial")
public class TreeEvent extends Event {
}
