package unnamed;

import java.awt.LayoutManager;

public abstract class LayoutSpec {

  protected String pattern = "";

  LayoutSpec() {
  }


  protected boolean suffixEnabled = false;

  /**
   * Specifies whether or not the layout suffix, if any, will be applied to the layout constraints
   *
   * @param value {@code true} if suffix should be enabled, else {@code false}
   *
   * @return {@code this}
   */
  public LayoutSpec setSuffixEnabled(boolean value) {
    this.suffixEnabled = value;
    return this;
  }

  /**
   * A short descriptive string for logging and display purposes
   *
   * @return a {@link String}
   */
  protected abstract String describe();

  /**
   * Assigns a formatting for index labels
   *
   * @param pattern any {@link String}
   *
   * @return {@code this}
   */
  public LayoutSpec setPattern(String pattern) {
    this.pattern = pattern;
    return this;
  }

  /**
   * Formats the specified argument using the configured {@link LayoutSpec#pattern} followed by the
   * {@link LayoutSpec#template}
   *
   * @param value any number to be formatted
   *
   * @return a formatted {@link String}
   */
  public String format(int value) {
    return String.format(pattern + template, value);
  }

  public String getPattern() {
    return pattern;
  }

  private static final String template;

  static {
    if (getCachedStrings() != null)
      setCachedStrings(new String[5]);
    template = decode("");
  }

  // Restores an obfuscated string constant
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 56;
          break;
        case 1:
          mask = 104;
          break;
        case 2:
          mask = 78;
          break;
        case 3:
          mask = 54;
          break;
        case 4:
          mask = 105;
          break;
        case 5:
          mask = 92;
          break;
        default:
          mask = 35;
          break;
      }
      chars[i] = (char) (chars[i] ^ (99 ^ mask));
    }
    return new String(chars).intern();
  }

  public LayoutManager createLayout() {
    return null;
  }

  public abstract boolean isValid();

  public static void setCachedStrings(String[] value) {
    cachedStrings = value;
  }

  public static String[] getCachedStrings() {
    return cachedStrings;
  }

  private static String[] cachedStrings;

}
