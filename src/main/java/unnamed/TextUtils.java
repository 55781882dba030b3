package unnamed;

import annotations.Contract;
import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("unused") public class TextUtils {
	public static final String EMPTY = "";

	private static String[] stringTable;
	private static final String[] strings = decodeStrings();

	protected TextUtils() {
	}

	/**
	 * Splits a single String int two strings - one before, one after.
	 *
	 * @param original String to split
	 * @param delim Delimiter on which to split. Must be found exactly.
	 * @param exclusive Whether the delimiter itself should be split off
	 * @return A two-piece String array of the original String split, if found; otherwise, original String returned in first index.
	 */
	public static String[] splitAt(String original, String delim, boolean exclusive) {
		String[] result = { "", "" };

		if (!CollectionUtil.isEmpty(original)) {
			result[0] = original;

			if (!CollectionUtil.isEmpty(delim)) {
				int index = original.indexOf(delim, 0);

				if (index != -1) {
					result[0] = original.substring(0, index);
					result[1] = original.substring(index);

					if (exclusive) {
						if (index + delim.length() < original.length()) {
							result[1] = original.substring(index + delim.length());
						} else
							result[1] = "";
					}
				}
			}
		}

		return result;
	}

	/**
	 * Splits a single String int two strings - one before, one after.
	 *
	 * @param original String to split
	 * @param delim Delimiter on which to split. Case is ignored.
	 * @param exclusive Whether the delimiter itself should be split off
	 * @return A two-piece String array of the original String split, if found; otherwise, original String returned in first index.
	 */
	public static String[] splitAtIgnoreCase(String original, String delim, boolean exclusive) {
		String[] result = { "", "" };

		if (!CollectionUtil.isEmpty(original)) {
			String lc = original.toLowerCase();
			result[0] = original;

			if (!CollectionUtil.isEmpty(delim)) {
				int index = lc.indexOf(delim.toLowerCase(), 0);

				if (index != -1) {
					result[0] = original.substring(0, index);
					result[1] = original.substring(index);

					if (exclusive) {
						if (index + delim.length() < original.length()) {
							result[1] = original.substring(index + delim.length());
						} else
							result[1] = "";
					}
				}
			}
		}

		return result;
	}

	/**
	 * Wraps an argument that contains spaces, unless it is already wrapped.
	 *
	 * @param arg an argument
	 * @return The argument, wrapped if it contains a space.
	 */
	public static String normalizeArgument(String arg) {
		if (CollectionUtil.isEmpty(arg))
			return strings[8];

		arg = arg.trim();

		if (!arg.contains(" "))
			return arg;

		if (arg.startsWith("") && arg.endsWith(""))
			return arg;

		if (arg.contains(""))
			arg = arg.replace(strings[10], "").replace("", strings[7]);

		if (!arg.startsWith("") || !arg.endsWith(""))
			arg = "" + arg + "";

		return arg;
	}

	/**
	 * Builds a wrapper around a single test case.
	 *
	 * @param testName Name of single Test Case to include
	 * @param includeSetup Whether to include the setup part
	 * @return A String version of the wrapper, including the provided name parameter
	 */
	public static String buildWrapper(String testName, boolean includeSetup) {
		String lf = AppContext.LINE_SEPARATOR;
		final StringBuilder template = new StringBuilder();

		template.append(strings[11]).append(lf).append(strings[0]);

		if (includeSetup)
			template.append(lf).append(strings[5]);

		template.append(testName);

		if (includeSetup)
			template.append(strings[2]);
		template.append(lf).append(strings[6]).append(lf).append(strings[4]);

		return template.toString();
	}

	@Contract
	public static String uniqueName(@Nullable String name, Set<String> existing) {
		if (CollectionUtil.isEmpty(name))
			name = "";

		String base;
		AtomicInteger counter = new AtomicInteger(1);

		for (base = stripNumericSuffix(name, counter); existing.contains(name); counter.incrementAndGet())
			name = String.format(strings[9], base, counter.get());

		return name;
	}

	@Contract
	public static @Nullable String stripNumericSuffix(@NonNull String baseName, @Nullable AtomicInteger extractedSuffix) {
		if (baseName == null)
			return null;

		int at = baseName.length();

		while (at > 0 && Character.isDigit(baseName.charAt(at - 1)))
			--at;

		String leftover = baseName.substring(at);

		if (at == baseName.length())
			return baseName;

		if (extractedSuffix != null)
			extractedSuffix.set(new Integer(leftover));

		return baseName.substring(0, at);
	}

	public static String stripLeading(String str, char stripMe) {
		return StringUtils.stripStart(str, String.valueOf(stripMe));
	}

	public static List<String> trimAll(List<String> strings) {
		List<String> trimmedList = new ArrayList<>(strings.size());

		for (int i = 0; i < strings.size(); i++) {
			trimmedList.add(strings.get(i).trim());
		}

		return trimmedList;
	}

	public static String lastSegment(@NonNull String segmentedPath, @NonNull char separator) {
		String[] segments = split(segmentedPath, separator);

		if (segments.length == 0)
			return segmentedPath;

		return segments[segments.length - 1];
	}

	public static String substringBefore(@NonNull String s, @NonNull String substring) {
		if (s.contains(substring))
			s = s.split(substring)[0].trim();

		return s;
	}

	public static String[] split(String s, char delim) {
		return splitWithLimit(s, delim, 0);
	}

	public static String[] splitWithLimit(String s, char delim, int limit) {
		List<String> splitted = new ArrayList<>();
		int m = 0;

		for (int i = 0; i < s.length(); ++i) {
			if (s.charAt(i) == delim) {
				splitted.add(s.substring(m, i));

				m = i + 1;

				if (limit > 0 && limit - 1 == splitted.size())
					break;
			}
		}

		splitted.add(s.substring(m));
		int last = splitted.size() - 1;

		if (limit >= 0 && !splitted.isEmpty() && splitted.get(last).isEmpty())
			splitted.remove(last);

		return splitted.toArray(new String[0]);
	}

	public static String abbreviateMiddle(String s, int desiredLength) {
		if (s == null)
			return strings[3];

		int len = s.length();

		if (desiredLength >= len)
			return s;

		int remainingLength = Math.max(0, desiredLength / 2 - 2);
		String start = s.substring(0, remainingLength);
		String end = s.substring(len - remainingLength, len);

		return start + strings[1] + end;
	}

	public static int utf8Length(CharSequence s) {
		int count = 0;
		int i = 0;

		for (int len = s.length(); i < len; ++i) {
			char ch = s.charAt(i);

			if (ch <= 127)
				++count;
			else if (ch <= 2047)
				count += 2;
			else if (Character.isHighSurrogate(ch)) {
				count += 4;
				++i;
			} else
				count += 3;
		}

		return count;
	}

	public static String indent(int count) {
		return spaces(count, 2);
	}

	public static String spaces(int count, int multiplier) {
		int spaceCount = multiplier * count;
		return count == 0 ? "" : " ".repeat(spaceCount);
	}

	public static String newlineIndent(int count) {
		return count == 0 ? "" : "\n" + spaces(count, 2);
	}

	public static boolean writeFile(@NonNull String s, @NonNull File file) {
		try (PrintStream out = new PrintStream(new FileOutputStream(file));) {
			out.print(s);
			return true;
		} catch (FileNotFoundException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/**
	 * Decodes the string table from two encoded blocks. Each entry is prefixed by its length;
	 * the first block uses key 124 and the second key 127.
	 */
	private static String[] decodeStrings() {
		setStringTable(new String[3]);
		String[] result = new String[12];
		int count = 0;
		String subject = "";
		int len = subject.length();
		char size = '\u0006';
		int rand = 124;
		int index = -1;
		boolean secondTable = false;

		while (true) {
			if (subject.isEmpty()) { java.util.Arrays.fill(result, count, result.length, ""); return result; }
			++index;
			String substr = subject.substring(index, index + size);
			char[] charSet = substr.toCharArray();
			int offset = 0;

			do {
				int mask = switch (offset % 7) {
					case 0 -> 63;
					case 1 -> 100;
					case 2 -> 61;
					case 3 -> 34;
					case 4 -> 4;
					case 5 -> 20;
					default -> 10;
				};

				charSet[offset] = (char) (charSet[offset] ^ (rand ^ mask));
				++offset;
			} while (offset < charSet.length);

			String normalized = (new String(charSet)).intern();
			result[count++] = normalized;
			index += size;

			if (index < len) {
				size = subject.charAt(index);
			} else if (secondTable) {
				return result;
			} else {
				subject = "";
				len = subject.length();
				size = '\u0002';
				index = -1;
				rand = 127;
				secondTable = true;
			}
		}
	}

	public static String[] getStringTable() {
		return stringTable;
	}

	public static void setStringTable(String[] stringTable) {
		TextUtils.stringTable = stringTable;
	}
}
