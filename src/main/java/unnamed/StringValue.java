/*
 * Wraps a non-null identifier as a Column of type STRING. name returns the identifier,
 * getDisplayName reuses name, and toString puts a fixed prefix in front of it.
 */
package unnamed;

import annotations.NonNull;

import java.util.Objects;

public class StringValue implements Column {

  String value;

  public StringValue(@NonNull String id) {
    // A null id throws NullPointerException here, so name never returns null.
    value = Objects.requireNonNull(id);
  }

  public String getDisplayName() {
    return this.name();
  }

  @Override
  public String toString() {
    return prefix + getDisplayName();
  }

  /**
   * Computed once when the class loads and shared by every instance's toString.
   */
  private static final String prefix = decode("");

  // Restores an obfuscated string constant
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 90;
          break;
        case 1:
          mask = 125;
          break;
        case 2:
          mask = 57;
          break;
        case 3:
          mask = 31;
          break;
        case 4:
          mask = 33;
          break;
        case 5:
          mask = 71;
          break;
        default:
          mask = 31;
          break;
      }
      // Each character is XORed with 35 combined with a mask that repeats every seven positions.
      chars[i] = (char) (chars[i] ^ (35 ^ mask));
    }
    return new String(chars).intern();
  }

  @Override
  public ValueType getType() {
    return ValueType.STRING;
  }

  @Override
  public String name() {
    return this.value;
  }
}
