/*
 * Builds a feedback message from install, client, OS and status details and opens it through the
 * desktop's default browser as a formatted URI. Labels, the URI format and the charset name come
 * from a static string table, which the static initializer fills once at class load; sharedText is
 * also set there. sendReport reads the class-wide status and the owner's summary, so it depends on
 * the AppConfig given to the constructor.
 */
package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class FeedbackReporter
{
	public static ReportStatus getStatus()
	{
		return status;
	}

	public static final String sharedText;
	public Config reporter;
	private AppConfig owner = null;
	private static String lastMessage = "";
	private static String lastDetail = "";
	private static ReportStatus status = ReportStatus.UNDEFINED;

	public FeedbackReporter(AppConfig owner)
	{
		this.owner = owner;
		reporter = new Config();
	}

	/**
	 * Returns false for a null context and true for a configured one; otherwise the answer depends
	 * only on whether Formats.find with false returns a non-null result.
	 */
	public static boolean checkAvailable(AppContext5 context)
	{
		if (context == null) return false;

		if (context.isConfigured()) return true;

		if (Formats.find(context, false) != null)
			return true;
		return false;
	}

	// builds the report text and hands it to the default browser
	private boolean sendReport()
	{
		// Every value comes from the one AppInstall held by AppContext4. The client id is read
		// twice, once for the header line and once beside the client flag.
		AppInstall instIdx = AppContext4.instance().get(AppInstall.class);
		String target = instIdx.getReportTarget();
		String caption = strings[23];
		try
		{
			// Each line joins a label from the string table with a value and ends in a newline;
			// the OS line is followed by a blank line.
			String content = "";
			String clid = instIdx.getClientId();
			content += strings[18] + clid + strings[2] + "\n";
			String osName = SystemInfo.osName();
			String osVer = SystemInfo.osVersion();
			content += strings[9] + osName + strings[20] + osVer + "\n" + "\n";
			content += strings[13];
			content += strings[21] + instIdx.getInstallName() + "\n";
			content += strings[8] + instIdx.getInstallPath(true) + "\n";
			content += strings[15] + instIdx.getInstallVersion() + "\n";
			content += strings[22] + instIdx.getInstallBuild() + "\n";
			content += strings[10] + instIdx.getInstallType() + "\n";
			content += strings[12] + instIdx.getInstallCount() + "\n";
			content += strings[14] + instIdx.getClientId() + strings[24] + instIdx.getClientFlag() + "\n";
			content += strings[11] + instIdx.getProductName() + strings[6] + instIdx.getProductVersion() + "\n";
			content += strings[5] + owner.getSummary() + "\n";
			content += strings[19] + status.getCode() + "\n";
			content += strings[7] + "\n";
			content += strings[0] + "\n";
			// The boolean from openInBrowser is not used. True here means the browse step finished
			// without an exception, not that a browser opened.
			openInBrowser(target, caption, content);
			return true;
		}
		catch (Exception e)
		{
			// A failure while gathering values or while browsing is logged and turned into false.
			Log.logger.error(strings[17] + e.getMessage());
			return false;
		}
	}

	// opens the formatted URI with the desktop's default browser
	public static boolean openInBrowser(String target, String caption, String content) throws IOException, URISyntaxException
	{
		// target and the URL-encoded caption and content are passed to String.format as its
		// arguments, in that order.
		String uriText = String.format(strings[3], target, urlEncode(caption), urlEncode(content));
		// Without desktop support or the BROWSE action, false is returned and nothing opens. URI
		// syntax and browse I/O errors propagate to the caller.
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE))
		{
			URI uri = new URI(uriText);
			Desktop.getDesktop().browse(uri);
			return true;
		}
		else
			return false;
	}

	private final static String urlEncode(String uneStr)
	{
		try
		{
			// The charset name comes from the string table. If that name is unsupported, the
			// checked exception is rethrown as a RuntimeException.
			return URLEncoder.encode(uneStr, strings[4]).replace("", strings[16]);
		}
		catch (UnsupportedEncodingException e1)
		{
			throw new RuntimeException(e1);
		}
	}

	private static final String[] strings;

	// reverses the XOR encoding of one part of the string table
	private static String decode(String part, int key)
	{
		// Each char is XORed with key ^ mask, and mask cycles through seven values by position.
		// For example, with key 85 at index 8, 8 % 7 = 1 gives mask 1, and 85 ^ 1 = 84. The
		// do-while touches index 0 before any length check, so part must not be empty.
		char[] chars = part.toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 55;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 99;
					break;
				case 3:
					mask = 15;
					break;
				case 4:
					mask = 58;
					break;
				case 5:
					mask = 81;
					break;
				default:
					mask = 74;
					break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	static
	{
		// There are 25 slots, and any slot not filled from packed text is set by Arrays.fill
		// before the loop ends.
		String[] decoded = new String[25];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0011';
		int position = -1;
		int key = 85;
		boolean lastPart = false;
		// each part is prefixed by its length; the second packed text uses another key
		while (true)
		{
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			// Arguments are evaluated left to right, so ++position runs first. From -1 with length
			// 17, the first part covers chars 0 to 16. position then becomes 17, the char at 17
			// gives the next length, and the next part starts at 18.
			String part = packed.substring(++position, position + partLength);
			decoded[count++] = decode(part, key);
			if ((position += partLength) < packedLength)
			{
				partLength = packed.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			// When the first text runs out, the loop switches to the second text with its own
			// first length and key. lastPart makes the end of that text stop the loop.
			packed = "";
			packedLength = packed.length();
			partLength = ')';
			position = -1;
			key = 8;
			lastPart = true;
		}
		strings = decoded;
		// sharedText has to be assigned after strings exists, because it is final and takes one
		// entry of the table.
		sharedText = strings[1];
	}
}
