package unnamed;

public class CommentStyle {
}
