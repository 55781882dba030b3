package app.widget;

/** What a colour of a widget's label is for: the box behind the text, its outline, or the text. */
public enum ColorRole {
  BACKGROUND, FOREGROUND, TEXT
}
