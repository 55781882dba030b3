package unnamed;

/** Something of the schedule chart that describes itself in a text (its tooltip). */
public interface LabelSource {

    String describe();
}
