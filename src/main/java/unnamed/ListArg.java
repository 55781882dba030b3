package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** A list value of the rules language: elements written with a separator (a slash makes a path). */
public class ListArg extends RuleArg {
    private final List<RuleArg> items = new ArrayList<>();
    private char separator = ',';

    public ListArg() {
    }

    public ListArg(char separator, List<String> texts) {
        this.separator = separator;
        if (texts != null) {
            texts.forEach(t -> items.add(new TextArg(t)));
        }
    }

    public ListArg(char separator, String[] texts) {
        this(separator, Arrays.asList(texts));
    }

    /** The value as a list: itself if it is one, else a list of that one value. */
    public static ListArg wrap(RuleArg arg) {
        if (arg instanceof ListArg list) {
            return list;
        }
        ListArg list = new ListArg();
        list.add(arg);
        return list;
    }

    public void add(RuleArg arg) {
        items.add(arg);
    }

    public RuleArg get(int index) {
        return items.get(index);
    }

    public void set(int index, RuleArg arg) {
        items.set(index, arg);
    }

    public RuleArg remove(int index) {
        return items.remove(index);
    }

    public int size() {
        return items.size();
    }

    /** The last element, or null when there is none. */
    public RuleArg getLast() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public char getSeparator() {
        return separator;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    @Override
    public String getText() {
        return items.stream().map(String::valueOf).collect(Collectors.joining(String.valueOf(separator)));
    }

    @Override
    public List<RuleArg> getItems() {
        return items;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean isList() {
        return true;
    }

    @Override
    public boolean isPath() {
        return separator == '/';
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListArg other && items.equals(other.items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }
}
