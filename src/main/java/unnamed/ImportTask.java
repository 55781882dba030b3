package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Point33;

import java.net.URI;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ImportTask extends BaseCheck {

	private static final String[] strings;
	static {
		// decrypt string constants
		String[] decoded = new String[49];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0006';
		int key = 93;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 21;
						break;
					case 1:
						mask = 102;
						break;
					case 2:
						mask = 39;
						break;
					case 3:
						mask = 93;
						break;
					case 4:
						mask = 84;
						break;
					case 5:
						mask = 125;
						break;
					default:
						mask = 77;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				// the next part length is stored in front of the part
				partLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// continue with the second block
			data = "";
			dataLength = data.length();
			partLength = '\u0003';
			pos = -1;
			key = 50;
			lastPart = true;
		}
		strings = decoded;
	}

	@Nullable
	private Options project;
	private Column[] columns;
	private StringBuilder report;
	@NonNull
	private Column currentColumn;
	@NonNull
	private MultiValueLog logger;

	public static String[] shortHeaders =
			new String[] {	strings[48], strings[41], "", "", "", strings[20], strings[16], strings[30] };
	public static String[] fullHeaders =
			new String[] { strings[33], strings[42], strings[10], strings[26], strings[17], strings[32], strings[7],
					strings[19], strings[0], strings[24], strings[9], strings[43], strings[3], strings[44], strings[46],
					strings[27], strings[18], strings[31], strings[2], strings[29], strings[38] };
					//NOTE! not all fields are really supported

	public final static NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

	private static String labelReport = strings[4];
	private static String labelStart = strings[34];
	private static String labelHeader = strings[37];
	private static String labelMismatch = strings[5];
	private static String labelSummary = strings[21];
	private static String labelColumnError = strings[25];
	private static String labelError = strings[1];
	private static String labelEmpty = strings[15];
	private static String labelCount = strings[12];
	private static String labelDetail = strings[28];

	public ImportTask(@Nullable Options project, @Nullable MultiValueLog logger) {
		columns = new Column[] {
				Context5.create(ValueType.PATH, strings[8], BaseCheck::getPath, BaseCheck::config, values -> AccessMode.ENABLED ),
				Context5.create(ValueType.STRING_LOG, strings[47], BaseCheck::getText, ImportTask::onSelect, values -> AccessMode.ENABLED ),
		};

		this.project = project;
		this.report = new StringBuilder();
		this.currentColumn = columns[1];
		this.logger = (logger != null) ? logger : new MultiValueLog();
	}

	public ImportTask() {
		this(null, null);
	}

	private void addRows(Options project, String[][] rows, List<SelectionSource> result) throws ParseException {
		for (String[] row : rows) {
			SelectionSource nominal = parseRow(project, row);
			if (nominal != null)
				result.add(nominal);
		}
	}

	private void linkRows(Options project, List<SelectionSource> selectionSources) {
		Directory importDirectory = null;
		Archive archive = project != null ? project.getArchiveManager().getActiveArchive() : null;
		if (archive != null) {
			importDirectory = archive.getRootDirectory();
		}
		for (SelectionSource nominal : selectionSources) {
			// link each nominal to a directory based on its path
			String np = (String) nominal.getProperty(strings[14]);
			String[] nodes;

			Directory selectionSourceCategory = null;
			if(!CollectionUtil.isEmpty(np))
				nodes = np.split("");
			else
				nodes = new String[0];
			if (importDirectory != null) {
				// Find or create
				selectionSourceCategory = importDirectory.findOrCreate(nodes, true, true, true, true);
			}
			// clear our temporary field
			nominal.clearProperty(strings[14], false);
			Archive parentArchive = pickParent(importDirectory, selectionSourceCategory);
			nominal.setParent(parentArchive, (String) null);
		}

		if (importDirectory != null) {
			importDirectory.getEvents().fire(EventType.STRUCTURE_MODIFIED, importDirectory, false, null);
		}
	}

	@Nullable
	private Archive pickParent(@Nullable Directory importDirectory, @Nullable Directory selectionSourceCategory) {
		if (importDirectory == null) {
			return null;
		}
		// Prefer the specific category
		return selectionSourceCategory != null ? selectionSourceCategory.getArchive() : importDirectory.getArchive();
	}

	private SelectionSource parseRow(Options p, String[] row) throws ParseException {
		String nodeId = "";
		StringBuilder descriptionText;

		descriptionText = new StringBuilder();

		double ox = 0, oy = 0, oz = 0;
		String tags = "", coordSystem = "", link = "";

		boolean isShort = row.length == 8;
		boolean isFull = !(row.length != 21);

		if(isShort) {
			// short
			String[] num = row[0].trim().split("");
			nodeId = num[num.length-1];
			tags = row[5].trim();
			coordSystem = row[1].trim();
			ox = parseDouble(row[2].trim());
			oy = parseDouble(row[3].trim());
			oz = parseDouble(row[4].trim());
			link = row[6].trim();
			descriptionText.append(row[7].trim());
		} else if(isFull) {
			// full
			nodeId = row[0].trim();
			coordSystem = row[2].trim();
			descriptionText.append(row[16].trim());
			link = row[17].trim();
			ox = parseDouble(row[3].trim());
			oy = parseDouble(row[4].trim());
			oz = parseDouble(row[5].trim());
			tags = row[19].trim();
		} else {
			// report and then skip
			appendReport(row);
			return null;
		}

		Date now = new Date();
		Point33 p33 = null;
		SelectionSource h3;
		if (p != null) {
			p33 = p.toPoint(ox, oy, oz, true);
			h3 = new SelectionSource(Workspace.getInstance(), p);
		} else { // no project - parse the line only
			p33 = new Point33(ox, oy, oz);
			h3 = new SelectionSource();
		}

		h3.setCreated(now);
		h3.setModified(now);

		// Set other fields
		h3.setName(nodeId, false);
		h3.setPosition(p33, null, false);
		h3.setDescription(descriptionText.toString(), false, false);
		h3.setLink(new ColorValue(link, URI.class), false);
		h3.setTags(tags, false, true);

		// no support for some of the requested fields

		h3.setProperty(strings[6], (Object) coordSystem, false);

		return h3;
	}

	public SelectionSource parseRow(String[] row) throws ParseException {
		// No project is associated
		return parseRow((Options) null, row);
	}

	private void appendReport(String[] row) {
		String line = String.join("", row);
		StringBuilder s = new StringBuilder();
		s.append("\n"); //$NON-NLS-1$
		s.append(Messages.format(labelHeader, new Object[0])).append(row[0].trim()).append("\n"); //$NON-NLS-1$
		s.append(Messages.format(labelDetail, new Object[0])).append("\n").append(line).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		report.append(s);
	}

	private double parseDouble(@Nullable String str) {
		return IntParser.parse(str, Double.valueOf(0)).doubleValue();
	}

	@Override
	public boolean onSelect(String value) {
		String prev = text;
		super.onSelect(value);

		fireChanged(currentColumn, prev);

		return true;
	}

	private boolean importFile() {
		// Obtain Path
		Path filePath = getPath();

		// Read all entries
		PathFilter3 v = PathFilter3.read(filePath);

		// Log start
		logger.addEntry(Messages.format(labelStart, new Object[0]), filePath.toString());

		String[][] rows;
		List<SelectionSource> selectionSources = new ArrayList<>();

		// Break on empty file
		if(isEmptyFile(v)) {
			return false;
		}

		rows = v.getRows();
		List<String> headers = v.getHeaders();

		if (!validateHeaders(headers, shortHeaders, fullHeaders, logger)) {
			return false;
		}

		try {
			addRows(project, rows, selectionSources);
		} catch (ParseException e) {
			logger.addEntry(Messages.format(labelError, new Object[0]), e.toString());
			e.printStackTrace();
		}

		// link all rows to directory nodes
		if(!selectionSources.isEmpty()) {
			linkRows(project, selectionSources);
		}

		logger.addEntry(Messages.format(labelCount, new Object[0]), Integer.toString(selectionSources.size()));

		// log the skipped rows
		if (!CollectionUtil.isEmptyText(report)) {
			logger.addEntry(Messages.format(labelReport, new Object[0]), report.toString());
			logger.addEntry(Messages.format(labelMismatch, new Object[0]), Messages.format(labelSummary, new Object[0]));
		}

		return true;
	}

	public boolean validateHeaders(List<String> headers, String[] shortHeaders, String[] fullHeaders, MultiValueLog logger) {
		if(headers.size()==ImportTask.shortHeaders.length) {
			return validateValues(headers, shortHeaders, logger);
		}
		if(headers.size()==ImportTask.fullHeaders.length) {
			String[] sortedHeaders = new String[fullHeaders.length];
			for(int i = 0; i<fullHeaders.length; i++) {
				if (headers.contains(fullHeaders[i])) {
					sortedHeaders[i] = headers.get(i);
				}
			}

			return validateValues(Arrays.asList(sortedHeaders), fullHeaders, logger);
		}

		logger.addEntry(Messages.format(labelMismatch, new Object[0]), Messages.format(labelSummary, new Object[0]));
		return false;
	}

	private boolean validateValues(List<String> values, String[] defaultValues, MultiValueLog logger) {
		boolean result = true;

		for (int i = 0; i< defaultValues.length; i++) {
			if(!CollectionUtil.matches(values.get(i), defaultValues[i], true)) {
				logger.addEntry(Messages.format(labelColumnError, new Object[0]), defaultValues[i]);
				result = false;
			}
		}

		if (result == false) {
			logger.addEntry(Messages.format(labelMismatch, new Object[0]), Messages.format(labelSummary, new Object[0]));
		}
		return result;
	}

	private boolean isEmptyFile(PathFilter3 v) {
		boolean isEmptyFile = CollectionUtil.isEmptyArray(v.getRows());
		if(isEmptyFile)
			logger.addEntry(Messages.format(labelError, new Object[0]), Messages.format(labelEmpty, new Object[0]));
		return isEmptyFile;
	}

	@Override
	protected boolean run() {
		logger.clear();

		// Perform import and log all activity
		boolean result = importFile();

		showSummary();

		return result ;
	}

	private void showSummary() {
		Messages title = new Messages(strings[40]);
		Messages message = new Messages(strings[13]);
		Workspace.getInstance().showReport(title, message, logger.dump());
	}

	@Override
	protected void buildMessage() {
		Path p = getPath();

		List<Messages> messages = new ArrayList<>();

		if(isBusy()) {
			messages.add(new Messages(strings[35]));
		} else {
			if (!fileExists()) {
				messages.add(new Messages(strings[11], p));
			} else if (!ReportExporter2.sectionFormatB.accepts(p)) {
				messages.add(new Messages(strings[45], p));
			}

			messages.add(new Messages(strings[23]));
		}

		onSelect(messages.stream().map(Messages::toString).collect(Collectors.joining("\n"))); //$NON-NLS-1$
	}

	@Override
	public Stream<Column> children() {
		return Stream.of(columns);
	}

	@Override
	public String title() {
		return strings[36];
	}

	@Override
	protected String subtitle() {
		return strings[39];
	}

	@Override
	protected String description() {
		return strings[22];
	}

}
