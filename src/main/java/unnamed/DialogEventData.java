package unnamed;

/** The named values an {@link EventDispatcher} passes on to its {@link DialogListener}s. */
@SuppressWarnings("serial")
public class DialogEventData extends Event {
}
