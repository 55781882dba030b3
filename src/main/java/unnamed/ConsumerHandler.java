package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * Wraps a consumer together with a description of it.
 *
 * @param <T> The type of value passed to the consumer.
 */
public class ConsumerHandler<T>
{
  @NonNull
  final Consumer<T> consumer;
  @NonNull
  final Messages             fallback;
  private static final String[] strings;

  static
  {
    strings = decode("", 36, 74, new String[2]);
  }

  /**
   * Decodes the length-prefixed entries of an encoded string table into the target array.
   */
  private static String[] decode(String data, int firstLength, int key, String[] target)
  {
    if (data.isEmpty()) { java.util.Arrays.fill(target, ""); return target; }
    int index = 0;
    int length = firstLength;
    int pos = 0;
    while (true)
    {
      char[] chars = data.substring(pos, pos + length).toCharArray();
      for (int k = 0; k < chars.length; k++)
      {
        chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
      }
      target[index++] = new String(chars).intern();
      pos += length;
      if (pos >= data.length())
      {
        return target;
      }
      length = data.charAt(pos);
      pos++;
    }
  }

  private static int mask(int position)
  {
    switch (position % 7)
    {
      case 0:
        return 48;
      case 1:
        return 71;
      case 2:
        return 59;
      case 3:
        return 36;
      case 4:
        return 57;
      case 5:
        return 115;
      default:
        return 68;
    }
  }

  ConsumerHandler(@NonNull Consumer<T> react,
                  @Nullable Messages msg)
  {
    this.consumer = Objects.requireNonNull(react, strings[0]);
    this.fallback = msg == null ? new DefaultTotal(strings[1]) : msg;
  }

  /**
   * Consumes the data value.
   *
   * @param data The value to use as an argument.
   */
  public void accept(T data)
  {
    this.consumer.accept(data);
  }

  /**
   * Retrieves the description of this handler.
   */
  public Messages getFallback()
  {
    return this.fallback;
  }

}
