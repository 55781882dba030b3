package unnamed;

import java.util.List;
import java.util.Objects;

/** A text value of the rules language. */
public class TextArg extends RuleArg {
    private String text;

    public TextArg(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public List<RuleArg> getItems() {
        return List.of(this);
    }

    @Override
    public boolean isEmpty() {
        return text.isEmpty();
    }

    @Override
    public boolean isText() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextArg other && text.equals(other.text);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(text);
    }
}
