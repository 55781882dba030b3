/*
 * Static helpers for a Swing form, for time and text output and for building matrices. Rows of
 * labels, text fields and check boxes are placed into a panel using cell constraint strings, and
 * their values are copied to and from RowValues objects. Durations are split into units by
 * Currency.unitSize, and dates are parsed into a Calendar by trying two patterns and then a manual
 * split. Header and map lines are written to a DataOutputStream, and two builders compose
 * Transform objects from segment endpoints. Most text pieces come from the str table, which the
 * static initializer fills once, and several methods read or replace the static sharedInts array,
 * whose null state changes later behaviour.
 */
package unnamed;

import geometry.Point34;
import geometry.Transform;
import geometry.Vector2;

import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TimeFormat {
	
	private static final String EMPTY = "";
	private static final String NEWLINE = "\n";

	/**
	 * Methods only test this array for null and never read its contents; the static initializer
	 * sets it to null, and formatDuration replaces it with a one-element array whenever
	 * Config3.current() returns null.
	 */
	private static int[] sharedInts;
	
	/**
	 * Table of 35 entries, read by fixed index throughout the class as layout constraints, labels
	 * and date patterns; it is assigned once, at the end of the static initializer.
	 */
	private static final String[] str;

	static
	{
		String[] strings = new String[35];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 2;
		setSharedInts(null);
		int key = 57;
		boolean lastBlock = false;
		int pos = -1;
		while(true)
		{
			// An empty data string ends the loop at once and fills every slot from count onward,
			// so no entry of str is left null.
			if (data.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
			// pos starts at -1 for the first chunk and otherwise points at the length character
			// just read, so the increment lands on the chunk's first character.
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			// each chunk is XOR-decoded with the block key and a rotating 7-value mask
			do
			{
				int mask;
				switch(index % 7)
				{
				case 0:
				mask = 33;
				break;
				case 1:
				mask = 54;
				break;
				case 2:
				mask = 8;
				break;
				case 3:
				mask = 125;
				break;
				case 4:
				mask = 28;
				break;
				case 5:
				mask = 4;
				break;
				default:
				mask = 98;
				break;
				}
				// Each character is XORed with key ^ mask; for example, index 3 of a chunk in the
				// first block uses 57 ^ 125 = 68, and the mask cycle restarts at index 0 for every
				// chunk.
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			}
			while(index < chars.length);
			
			// Interning makes equal entries share one String instance.
			strings[count++] = new String(chars).intern();
			
			// each further chunk is preceded by a character holding its length
			pos += chunkLength;
			if (pos < dataLength)
			{
				// The numeric code of the length character becomes the next chunk length.
				chunkLength = data.charAt(pos);
				continue;
			}
			
			if (lastBlock)
				break;
			
			// switch to the second encoded block
			lastBlock = true;
			data = "";
			dataLength = data.length();
			// The second block starts with seven-character chunks and key 2; pos is reset so that
			// the next increment reads from position 0.
			chunkLength = 7;
			pos = -1;
			key = 2;
		}
		str = strings;
	}

	public static void setSharedInts(int[] sharedInts) {
		TimeFormat.sharedInts = sharedInts;
	}

	public static int[] getSharedInts() {
		return sharedInts;
	}
	
	/**
	 * Truncates toward zero to three decimals instead of rounding: 1.23456 gives 1234 and then
	 * 1.234, and -1.23456 gives -1.234. A product beyond int range saturates at the int limit
	 * before the division.
	 */
	public static float truncate3(double x)
	{
		return ((int)(x*1000))/1000f;
	}
	
	/**
	 * Always builds the delta labels, so acc must be non-null; with a null acc the fields are
	 * blank, and the Float.parseFloat calls in the delta branch throw NumberFormatException.
	 */
	public static PointRow addPointRow(JPanel panel,  String label, String key, Transform acc, AtomicInteger i) 
	{
		return addPointRowWithDelta(panel, label, key, acc, i, true);
	}
	
	/**
	 * Adds a label and three text fields showing acc's translation column (m03, m13, m23) in cells
	 * 0 to 3 of grid row i. With flag set, it also places one delta label per axis in row i+1. The
	 * caller's counter advances by two even when no delta row is added, so consecutive calls stack
	 * rows without overlapping.
	 */
	public static PointRow addPointRowWithDelta(JPanel panel,  String label, String key, Transform acc, AtomicInteger i, boolean flag) 
	{
		PointRow pointRow = new PointRow();
		pointRow.label = new JLabel(label+"");
		pointRow.key = key;
		pointRow.withDelta = flag;
		panel.add(pointRow.label, "cell 0 "+i.get()+str[4]);
		
		pointRow.acc = acc;
		pointRow.xText = new JTextField();
		pointRow.xText.setColumns(10);
		pointRow.xText.setText(acc!=null?""+truncate3(acc.m03):"");
		panel.add(pointRow.xText, "cell 1 "+i.get()+str[26]);
		
		if(flag)
		{
			// Reads back the truncated text, so the delta is the truncated value minus the full
			// m03. For example, m03 = 1.23456 shows 1.234 with a difference of about -0.00056,
			// which truncates to 0.0 and gets no str[15] prefix, because that prefix is added only
			// when the difference is zero or positive.
			float xVal = Float.parseFloat(pointRow.xText.getText());
			
			pointRow.xDelta = new JLabel();
			pointRow.xDelta.setText(""+key+str[19]+(xVal-acc.m03>=0f ?str[15]:"")+truncate3(xVal-acc.m03)+"");
			panel.add(pointRow.xDelta, "cell 1 "+(i.get()+1)+str[23]);
		}
		
		pointRow.yText = new JTextField();
		pointRow.yText.setColumns(10);
		pointRow.yText.setText(acc!=null?""+truncate3(acc.m13):"");
		panel.add(pointRow.yText, "cell 2 "+i.get()+str[23]);
		
		if(flag)
		{
			float yVal = Float.parseFloat(pointRow.yText.getText());
			
			pointRow.yDelta = new JLabel();
			pointRow.yDelta.setText(""+key+str[34]+(yVal-acc.m13>=0f ?str[7]:"")+truncate3(yVal-acc.m13)+"");
			panel.add(pointRow.yDelta, "cell 2 "+(i.get()+1)+str[23]);
		}
		
		pointRow.zText = new JTextField();
		pointRow.zText.setColumns(10);
		pointRow.zText.setText(acc!=null?""+truncate3(acc.m23):"");
		panel.add(pointRow.zText, "cell 3 "+i.get()+str[23]);
		
		if(flag)
		{
			float zVal = Float.parseFloat(pointRow.zText.getText());
			
			pointRow.zDelta = new JLabel();
			pointRow.zDelta.setText(""+key+str[18]+(zVal-acc.m23>=0f  ?str[7]:"")+truncate3(zVal-acc.m23)+"");
			panel.add(pointRow.zDelta, "cell 3 "+(i.get()+1)+str[23]);
		}
		
		// Two grid rows are used per call, matching the delta labels placed at i+1.
		i.set(i.get()+2);
		
		return pointRow;
	}
	
	/**
	 * Uses blank field texts and selects both check boxes, which also makes the method add the
	 * extra widgets.
	 */
	public 	static CheckRow addCheckRow (JPanel panel, String label, int i)
	{
		return addCheckRowWithFields(panel, label, i, "", "", "", true, true);
	}
	
	/**
	 * chk controls whether the all box is usable, and all controls the label c and the three
	 * fields. The fields and c start disabled whatever the initial selections are, and only
	 * loadRow enables them from stored values. chk is always added to the panel; the other five
	 * widgets are added only when all is true, but they are still created and stored in the row.
	 */
	public static CheckRow addCheckRowWithFields(JPanel panel, String label, int i, String f1, String f2, String f3, boolean cover, boolean all)
	{
		CheckRow checkRow = new CheckRow();
		checkRow.name = label;
		checkRow.chk = new JCheckBox(label, false);
		checkRow.chk.setSelected(cover);
		checkRow.all = new JCheckBox(str[30], false);
		checkRow.all.setSelected(all);
		JLabel c = new JLabel(str[2]);
		c.setEnabled(false);
		checkRow.field1 = new JTextField(f1);
		checkRow.field1.setColumns(10);
		checkRow.field1.setEnabled(false);
		checkRow.field2 = new JTextField(f2);
		checkRow.field2.setColumns(10);
		checkRow.field2.setEnabled(false);
		checkRow.field3 = new JTextField(f3);
		checkRow.field3.setColumns(10);
		checkRow.field3.setEnabled(false);
		
		// Enables the label and all three fields exactly when the all box becomes selected.
		checkRow.all.addActionListener((e) -> 
		{
		   (c).setEnabled(((JCheckBox)e.getSource()).isSelected());
		   checkRow.field1.setEnabled(((JCheckBox)e.getSource()).isSelected());
		   checkRow.field2.setEnabled(((JCheckBox)e.getSource()).isSelected());
		   checkRow.field3.setEnabled(((JCheckBox)e.getSource()).isSelected());
		});
		
		// Any change to chk clears the all box and gives it chk's enabled state. The fields are
		// disabled when chk turns off but are not re-enabled here when it turns on, so all must be
		// ticked again.
		checkRow.chk.addActionListener((e) -> 
		{
			boolean anchor = ((JCheckBox)e.getSource()).isSelected();
			
		    checkRow.all.setEnabled(anchor);
		    checkRow.all.setSelected(false);
		    if(!anchor)
		    {
		    	(c).setEnabled(anchor);
		    	checkRow.field1.setEnabled(anchor);
		    	checkRow.field2.setEnabled(anchor);
		    	checkRow.field3.setEnabled(anchor);
		    }
		});
		
		// Each constraint is a prefix entry, then the row number, then a suffix entry, so every
		// widget lands in grid row i.
		panel.add(checkRow.chk, str[22]+i+str[23]);
		if(all)
		{
			panel.add(checkRow.all, str[32]+i+str[23]);
			panel.add(c, str[13]+i+str[23]);
			panel.add(checkRow.field1, str[27]+i+str[23]);
			panel.add(checkRow.field2, str[3]+i+str[23]);
			panel.add(checkRow.field3, str[20]+i+str[23]);
		}
		

		return checkRow;
	}
	
	/**
	 * Returns quietly if either argument is null. A blank or non-numeric field makes
	 * Float.parseFloat throw NumberFormatException before setValues runs.
	 */
	public 	static void saveRow(CheckRow r, RowValues v)
	{
		if(!(r != null && v != null))
			return;
		
		v.setValues(r.name, r.chk.isSelected(), r.all.isSelected(), Float.parseFloat(r.field1.getText()), Float.parseFloat(r.field2.getText()), Float.parseFloat(r.field3.getText()));
	}
	
	/**
	 * Copies the stored values into the widgets, then rebuilds the enabled states: all is usable
	 * only when checked, and the fields only when both checked and fieldsOn are true. Both
	 * arguments must be non-null.
	 */
	public 	static void loadRow(RowValues r, CheckRow row)
	{
		row.chk.setSelected(r.checked);
		row.all.setSelected(r.fieldsOn);
		row.field1.setText(""+r.value1);
		row.field2.setText(""+r.value2);
		row.field3.setText(""+r.value3);
		
		row.all.setEnabled(false);
		row.field1.setEnabled(false);
		row.field2.setEnabled(false);
		row.field3.setEnabled(false);
		if(r.checked)
		{
			row.all.setEnabled(true);
			if(r.fieldsOn)
			{
				row.field1.setEnabled(true);
				row.field2.setEnabled(true);
				row.field3.setEnabled(true);
			}
		}
	}
	
	/**
	 * Splits millis by repeated division and remainder, from the day unit down to milliseconds,
	 * and joins only the non-zero parts, each followed by its suffix entry. Input of zero yields
	 * an empty string. Negative input yields negative parts, because Java division truncates
	 * toward zero.
	 */
	public static String formatDuration(long millis)
	{
		String duration = "";
		
		long days, hours, minutes, seconds, ms;
		
		int[] shared = getSharedInts();
		
		days = (long)(millis/ Currency.unitSize(1, Currency.DAY));
		millis = (long)(millis % Currency.unitSize(1, Currency.DAY));
		
		hours = (long)(millis/Currency.unitSize(1, Currency.HOURS));
		millis = (long)(millis % Currency.unitSize(1, Currency.HOURS));
		
		minutes = (long)(millis/Currency.unitSize(1, Currency.MINUTES));
		millis = (long)(millis % Currency.unitSize(1, Currency.MINUTES));
		
		seconds = (long)(millis/Currency.unitSize(1, Currency.SECONDS));
		millis = (long)(millis % Currency.unitSize(1, Currency.SECONDS));
		
		ms = (long)(millis/Currency.unitSize(1, Currency.MILLISECONDS));
		millis = (long)(millis % Currency.unitSize(1, Currency.MILLISECONDS));
		
		duration = (days==0?"":days+str[33]) 
		+ (hours==0?"":hours+str[31]) 
		+ (minutes==0?"":minutes+str[11]) 
		+ (seconds==0?"":seconds+str[12]) 
		+ (ms==0?"":ms+str[6]);
		
		
		// Whenever Config3.current() is null, the shared array is replaced, which moves later
		// writeMapLines and buildFrameMatrix calls onto their non-null paths.
		if(Config3.current()==null)
			setSharedInts(new int[1]);

		return duration;
	}
	
	/**
	 * Checks from days downward and returns the first unit with a non-zero count, feeding each
	 * remainder into the next test. Input of zero passes every test and returns SECONDS.
	 */
	public static Currency largestUnit(long millis)
	{
		long days = (long)(millis/Currency.unitSize(1, Currency.DAY));
		millis = (long)(millis % Currency.unitSize(1, Currency.DAY));
		if(days!=0)return Currency.DAY;
		
		long hours = (long)(millis/Currency.unitSize(1, Currency.HOURS));
		millis = (long)(millis % Currency.unitSize(1, Currency.HOURS));
		if(hours!=0)return Currency.HOURS;
		
		long minutes = (long)(millis/Currency.unitSize(1, Currency.MINUTES));
		millis = (long)(millis % Currency.unitSize(1, Currency.MINUTES));
		if(minutes!=0)return Currency.MINUTES;
		
		long seconds = (long)(millis/Currency.unitSize(1, Currency.SECONDS));
		millis = (long)(millis % Currency.unitSize(1, Currency.SECONDS));
		if(seconds!=0)return Currency.SECONDS;
		
		long ms = (long)(millis/Currency.unitSize(1, Currency.MILLISECONDS));
		millis = (long)(millis % Currency.unitSize(1, Currency.MILLISECONDS));
		if(ms!=0)return Currency.MILLISECONDS;
		
		return Currency.SECONDS;
	}
	
	/**
	 * Tries the pattern in str[21] and then the one in str[24], both with the French locale; only
	 * a successful parse reaches setTime. If both fail, the text after the first space is split by
	 * str[28] into day, month and year. The year gets str[25] as a prefix, and the year, the
	 * zero-based month and the day are set directly, which keeps the calendar's time fields. Input
	 * without a space or with fewer than three parts throws ArrayIndexOutOfBoundsException.
	 */
	public static void parseDateInto(String input, Calendar calendar)
	{
		SimpleDateFormat m = new SimpleDateFormat(str[21], Locale.FRANCE);
		Date date = new Date();
		try {
			date = m.parse(input);
		} catch (ParseException e) {

			SimpleDateFormat damn = new SimpleDateFormat(str[24], Locale.FRANCE);
			try {
				date = damn.parse(input);
			} catch (ParseException damn2) {
				
				String[] split = input.split(" ")[1].split(str[28]);
				String year = split[2];
				calendar.set(Integer.parseInt(str[25]+year), Integer.parseInt(split[1])-1, Integer.parseInt(split[0]));
				
				int date_n = calendar.get(Calendar.MONTH) + 1;
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				year = ""+calendar.get(Calendar.YEAR);
				int day = calendar.get(Calendar.DAY_OF_MONTH);  
				return;
			}
		}
		
		calendar.setTime(date);
	}
	
	/**
	 * Joins day, one-based month, year, hour and minute as plain numbers. str[0] goes before an
	 * hour under 10 and a space before any other hour, while the other conditional pieces pick
	 * EMPTY on both branches.
	 */
	public static String formatCalendar(Calendar cal)
	{
		String parse = EMPTY;
		int date = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		int day = cal.get(Calendar.DAY_OF_MONTH);  
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		
		parse= parse+(day<10?EMPTY:EMPTY) + day + EMPTY + (date<10?EMPTY:EMPTY) + date + EMPTY+ year + EMPTY + (hour<10?str[0]:" ") + hour + EMPTY + (minutes<10?EMPTY:EMPTY) + minutes;
		return parse;
	}
	
	/**
	 * Inverts the map into a TreeMap keyed by value, so names come out in ascending value order;
	 * when two names share a value, the one seen later in HashMap order replaces the earlier one.
	 * The line is written with writeBytes, which keeps only the low byte of each char, and write
	 * errors are logged at debug level while true is still returned.
	 */
	public static boolean writeMapLines(DataOutputStream dos, HashMap<String, Integer> map)
	{
		int[] shared = getSharedInts();
		
		TreeMap<Integer, String> sorted_map = new TreeMap<>();

		Iterator<Map.Entry<String, Integer>> iterator = map.entrySet().iterator();
		// while the shared array is set, the first entry is read without checking hasNext
		boolean skipCheck = shared != null;
		while (skipCheck || iterator.hasNext()) 
		{
			skipCheck = false;
			Map.Entry<String, Integer> pair = iterator.next();
			sorted_map.put(pair.getValue(), pair.getKey());
		}

		try
		{
			String line = "";
			Iterator<Map.Entry<Integer, String>> iterator2 = sorted_map.entrySet().iterator();
			skipCheck = shared != null;
			while (skipCheck || iterator2.hasNext()) 
			{
				skipCheck = false;
				Map.Entry<Integer, String> pair = iterator2.next();
				line += pair.getValue();
				line += EMPTY;
			}

			line += NEWLINE;
			dos.writeBytes( line);
		}
		catch(Exception e)
		{
			Log.logger.debug(Log.format(e));
		}

		return true;
	}
	
	/**
	 * Writes one line of five column titles taken from fixed str entries; like writeMapLines, it
	 * logs any exception and returns true.
	 */
	public static boolean writeHeader(DataOutputStream dos)
	{
		try
		{
			String line = "";
			line += TimeFormat.str[8];
			line += EMPTY;

			line += TimeFormat.str[10];
			line += EMPTY;

			line += TimeFormat.str[5];
			line += EMPTY;

			line += TimeFormat.str[16];
			line += EMPTY;

			line += TimeFormat.str[17];
			line += EMPTY;
			line += NEWLINE;

			dos.writeBytes(line);
		}
		catch(Exception e)
		{
			Log.logger.debug(Log.format(e));
		}

		return true;
	}
	
	/**
	 * Builds a 2D rotation and translation from the segment (x_0,y_0)-(x_1,y_1). n equals (length
	 * - dy) / delta_B. When offset is greater than n, the angle is the segment's own direction.
	 * Otherwise the tilted pair c, s is computed, but it is used only while sharedInts is null.
	 */
	@Deprecated
	public static Transform buildFrameMatrix(double x_0d, double y_0d, double x_1d, double y_1d,
			double delta_Bd, double offset)
	{
		float x_0 = (float)x_0d;
		float y_0 = (float)y_0d;
		float x_1 = (float)x_1d;
		float y_1 = (float)y_1d;
		float delta_B = (float)delta_Bd;
		
		
		float cos = 0f, sin = 0f;
		
		float delta_Y = y_1-y_0;
		float delta_X = x_1-x_0;
		int[] config = getSharedInts();
		float nor = (float)Math.sqrt(delta_X*delta_X + delta_Y*delta_Y);
		
		float n = (nor-delta_Y)/delta_B;
		
		
		Transform frameMatrix = new Transform();
		frameMatrix.setIdentity();
		
		boolean absence = !(offset <= n);
		if(absence)
		{
			cos = delta_X/nor;
			sin = delta_Y/nor;
		}
		else
		{
			// Example with segment (0,0)-(3,4) and delta_B 1: length 5 and n = 1. Offset 2 takes
			// the branch above, giving cos 0.6 and sin 0.8. Offset 0.5 reaches this branch: X =
			// sqrt(25 - 20.25) ≈ 2.179, c ≈ 4.784 / 25 ≈ 0.191, and s ≈ (0.766 + 2.179) / 3 ≈
			// 0.982, so c² + s² ≈ 1.
			float X = (float)Math.sqrt(nor*nor - (delta_Y+offset*delta_B)*(delta_Y+offset*delta_B));
			
			float c = delta_Y*(delta_X - X) + ((float)offset*delta_B)*delta_X;
			c/=nor*nor;

			float s = (c*delta_Y + X)/delta_X;
			
			boolean flag = config!=null;

			if(flag)
			{
				cos = delta_X/nor;
				sin = delta_Y/nor;
			}
			else
			{
				cos = c;
				sin = s;
			}
		}
		
		frameMatrix.m00 = sin;
		frameMatrix.m01 = -cos;
		frameMatrix.m10 = cos;
		frameMatrix.m11 = sin;
		
		// tX and tY make (x_1, y_1) a fixed point: sin·x_1 - cos·y_1 + tX simplifies to x_1, and
		// cos·x_1 + sin·y_1 + tY simplifies to y_1.
		float tX = x_1*(1-sin) + y_1*cos;
		float tY = y_1*(1-sin) - x_1*cos;
		frameMatrix.m03 = tX;
		frameMatrix.m13 = tY;
		return frameMatrix;
	}
	
	/**
	 *  Builds a transformation matrix aligned to the segment from start to end.
	 *  
	 * @param xAxis X axis of the matrix in world space
	 * @param yAxis Y axis of the matrix in world space
	 * @return the new transformation matrix
	 */
	@Deprecated
	public static Transform buildSegmentMatrix(Point34 start, Point34 end, Vector2 xAxis, Vector2 yAxis,
			double delta_B, double offset, boolean match)
	{
		// The rows of matrix are xAxis, yAxis and VectorMath.cross(a, b), and matrixI is its
		// inverse.
		Vector2 a = xAxis;
		Vector2 b = yAxis;
		Vector2 c = VectorMath.cross(a, b);
		
		Transform matrix = new Transform();
		matrix.setIdentity();
		
		matrix.m00 = a.x;
		int[] shared = getSharedInts();
		matrix.m01 = a.y;
		matrix.m02 = a.z;
		matrix.m10 = b.x;
		matrix.m11 = b.y;
		matrix.m12 = b.z;
		matrix.m20 = c.x;
		matrix.m21 = c.y;
		matrix.m22 = c.z;
		
		Transform matrixI = new Transform(matrix);
		matrixI.invert();
		
		// Only the first two rows are applied, which projects start and end onto the frame's x and
		// y axes and drops the third component to form the 2D inputs.
		double x_0ya = matrix.m00 * start.x + matrix.m01 * start.y + matrix.m02 * start.z;
		double y_0ya = matrix.m10 * start.x + matrix.m11 * start.y + matrix.m12 * start.z;
		
		
		double x_1ya = matrix.m00 * end.x + matrix.m01 * end.y + matrix.m02 * end.z;
		double y_1ya = matrix.m10 * end.x + matrix.m11 * end.y + matrix.m12 * end.z;
		
		// With match set, the frame is built at 1 - offset (0.25 becomes 0.75) and multiplied by
		// the inverse of the frame built at offset 1.0.
		Transform slave = buildFrameMatrix(x_0ya, y_0ya, x_1ya, y_1ya, delta_B, (match ? 1-offset : offset));
		if(match)
		{
			Transform master = buildFrameMatrix(x_0ya, y_0ya, x_1ya, y_1ya, delta_B, 1.0);
			Transform masterI = new Transform(master);
			masterI.invert();
			slave.mul(masterI);
		}
		
		// Composed in the order matrixI, slave, matrix, so the 2D frame transform sits between the
		// change into the axis frame and its inverse.
		Transform res = new Transform();
		res.setIdentity();
		res.mul(matrixI);
		res.mul(slave);
		res.mul(matrix);
		
		// A non-null shared array only makes this call hand a new two-element Config3 array to
		// Config3.setGuard; the returned matrix is unaffected.
		if(shared!=null)
			Config3.setGuard(new Config3[2]);
		
		return res;
	}

}
