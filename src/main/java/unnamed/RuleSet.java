/*
 * Parses a rule script from a file, stream or string into a tree of condition and action nodes,
 * plus aliases and attribute groups. Parsing uses a stack of tokenizers so that imported files are
 * read inline. The static factories build an instance and run parseStatements, which hands each
 * token to parseValue: that tries a quoted string, then a block keyword (dispatched through
 * parseByKind with a pushed ParseFrame), then a directive, alias or function name. Parsed values
 * wait on resultStack until an operator, list, alias or function consumes them. Condition blocks
 * become PredicateFilter nodes whose predicates are closures run later against a Context5, and the
 * insertion point lives in the RuleGroup state, so a block adds its node before its body and steps
 * back to the parent afterwards. The static sharedState map is shared by every instance and
 * cleared whenever any instance starts parsing.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.image.FileOpener;
import app.image.OpenMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.apache.commons.io.IOUtils;

public class RuleSet {
	/**
	 * The three public texts are taken from fixed slots of the messages table once the static
	 * block has built it.
	 */
	public static final String PRIMARY_TEXT;
	@NonNull
	private static final CaseInsensitiveMap sharedState;
	/**
	 * Names given to import directives, in the order read; parseArrayOrParen will not take a
	 * pending result whose text equals one of them.
	 */
	private List<String> loadedPaths;
	public static final String SECONDARY_TEXT;
	public static final String TERTIARY_TEXT;
	@NonNull
	protected Deque<TokenStream> readers;
	@NonNull
	protected RuleGroup state;
	/**
	 * Collects tokens that no parser handled, as text, each after a warning; parseComparison only
	 * reads it to describe a missing left operand.
	 */
	private Deque<RuleArg> valueStack;
	/**
	 * Values produced by strings, lists, aliases and property functions, waiting for the construct
	 * that consumes them; consumers take the most recently added entry.
	 */
	private Deque<RuleArg> resultStack;
	/**
	 * Set by matchKeyword when a continuation keyword closes a block, and consumed by
	 * parseConditionBlock so that the following block becomes its alternative branch.
	 */
	private TokenKind pendingKind;
	/**
	 * Gates debug output in steps: above 0, above 1 and above 2 each enable more messages;
	 * parseReader sets it to 1, or to 2 in verbose mode.
	 */
	protected int verbosity;
	@NonNull
	protected Map<String, RuleArg> variables;
	@NonNull
	private Set<ConfigProperty> groups;
	@NonNull
	private String defaultName;
	@NonNull
	protected final MessageView logger;
	/**
	 * Message and format table built by the static block; every index used in this class refers to
	 * a fixed position in it.
	 */
	private static final String[] messages;

	static {
		// Decodes the message table from its two encoded segments
		String[] decoded = new String[75];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		// The length of each chunk is taken from a character's code, starting with this one for
		// the first chunk.
		char chunkLength = '5';
		int key = 82;
		boolean lastSegment = false;
		// position points at the length character in front of each chunk (starting at -1 for the
		// first), so the increment below moves past it before the chunk is cut.
		int position = -1;
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				// Each character is XORed with the segment key combined with one of seven masks,
				// chosen by the character's index within the chunk and cycling every seven
				// characters.
				switch (i % 7) {
					case 0:
						mask = 43;
						break;
					case 1:
						mask = 91;
						break;
					case 2:
						mask = 90;
						break;
					case 3:
						mask = 84;
						break;
					case 4:
						mask = 11;
						break;
					case 5:
						mask = 99;
						break;
					default:
						mask = 35;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			// Strings are interned and stored in decoding order, so their positions are the
			// indexes used throughout the class.
			decoded[count++] = new String(chars).intern();
			// While data remains, the character at the new position gives the next chunk's length.
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			// After the second segment runs out the loop ends; otherwise it switches to the second
			// segment with its own first length and key and restarts from that segment's
			// beginning.
			if (lastSegment) {
				break;
			}
			lastSegment = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 'P';
			key = 71;
			position = -1;
		}
		messages = decoded;
		TERTIARY_TEXT = messages[68];
		PRIMARY_TEXT = messages[3];
		SECONDARY_TEXT = messages[44];
		sharedState = new CaseInsensitiveMap();
	}

	/**
	 * Returns the current insertion item from the state rather than the tree's top; blocks and
	 * actions add their nodes under it.
	 */
	public Item getRoot() {
		return getState().getCurrentItem();
	}

	/**
	 * Moves the insertion point; the result is passed through from RuleGroup.setCurrentItem.
	 */
	public boolean addNode(Item node) {
		return state.setCurrentItem(node);
	}

	@NonNull
	public Item getNode() {
		// Returns the top of the item tree, which applyPending walks after parsing.
		return getState().getRootItem();
	}

	public boolean isAtEnd() {
		return getState().isAtEnd();
	}

	protected boolean hasReaders() {
		return !this.readers.isEmpty();
	}

	@Nullable
	protected StreamTokenizer currentTokenizer() {
		// The active tokenizer is the last one in readers, so after an import this reads from the
		// imported file; null once all readers are closed.
		return hasReaders() ? this.readers.getLast() : null;
	}

	protected int getLineNumber() {
		// Gives -1 when no reader remains.
		return hasReaders() ? currentTokenizer().lineno() : -1;
	}

	/**
	 * Returns the pending continuation kind and clears it, so one continuation affects only the
	 * next condition block.
	 */
	protected TokenKind takePendingKind() {
		TokenKind temp = this.pendingKind;
		pendingKind = TokenKind.UNDEFINED;
		return temp;
	}

	@NonNull
	public Map<String, RuleArg> getVariables() {
		return variables;
	}

	@NonNull
	public Stream<ConfigProperty> streamGroups() {
		return this.groups.stream();
	}

	public void clearGroups() {
		this.groups.clear();
	}

	@NonNull
	public RuleGroup getState() {
		return state;
	}

	@NonNull
	protected Deque<ParseFrame> getFrames() {
		return state.getFrames();
	}

	protected void recordError(Exception e) {
		state.recordError(e);
	}

	protected boolean hasError() {
		return state.hasError();
	}

	@Nullable
	protected Exception getError() {
		return state.getError();
	}

	@NonNull
	public MessageView getLogger() {
		return logger;
	}

	/**
	 * Frames go to the front of the deque, so the first frame is the innermost open block; its
	 * line number is read from the active tokenizer at push time.
	 */
	protected ParseFrame pushFrame(@NonNull TokenKind kind) {
		ParseFrame frame = new ParseFrame(kind, getLineNumber());
		getFrames().addFirst(frame);
		if (verbosity > 2 && !frame.getKind().isQuiet()) {
			logger.debug(String.format(messages[40], getLineNumber(), getFrames().size(), frame.getKind().getOpenToken()));
		}
		return frame;
	}

	/**
	 * Removes the innermost frame; the logged depth adds one back so it matches the depth
	 * pushFrame reported for the same frame.
	 */
	protected void popFrame() {
		ParseFrame oldFrame = getFrames().removeFirst();
		if (verbosity > 2 && !oldFrame.getKind().isQuiet()) {
			logger.debug(String.format(messages[31], getLineNumber(), getFrames().size() + 1, oldFrame.getKind().getOpenToken()));
		}
	}

	/**
	 * Protected so instances come from the static factories; the given reader becomes the first
	 * tokenizer, and the state is bound to the file, which import resolution later uses as its
	 * base directory.
	 */
	protected RuleSet(@NonNull Reader reader, @Nullable File path, @NonNull MessageView logger2) {
		this.loadedPaths = new ArrayList<>();
		this.readers = new ArrayDeque<>();
		this.valueStack = new ArrayDeque<>();
		this.resultStack = new ArrayDeque<>();
		this.pendingKind = TokenKind.UNDEFINED;
		this.verbosity = 0;
		this.variables = new HashMap<>();
		this.groups = new LinkedHashSet<>();
		this.defaultName = messages[7];
		Objects.requireNonNull(reader);
		this.state = new RuleGroup(path);
		this.logger = Objects.requireNonNull(logger2);
		openReader(reader);
	}

	@NonNull
	public static RuleSet parseFile(@NonNull File path, @NonNull MessageView logger2) {
		logger2.info(messages[42] + path);
		try (Reader child = new BufferedReader(new InputStreamReader(new FileInputStream(path), ConfigDefaults.CHARSET));) {
			return RuleSet.parseReader(child, path, logger2);
		} catch (Exception e) {
			logger2.error(Log.describe(e));
			return null;
		}
	}

	@Nullable
	public static RuleSet parseFileNio(File path, @NonNull MessageView logger2) {
		logger2.info(messages[66] + path);
		try (InputStream target = FileOpener.open(OpenMode.GENERIC, path.toPath());) {
			return RuleSet.parseStream(target, path, logger2);
		} catch (Exception e) {
			logger2.error(Log.describe(e));
			return null;
		}
	}

	/**
	 * Decodes with ConfigDefaults.CHARSET; closing the wrapping reader at the end of the try block
	 * also closes the caller's stream.
	 */
	public static RuleSet parseStream(@NonNull InputStream stream, @Nullable File path, @NonNull MessageView logger2) {
		try (Reader reader = new BufferedReader(new InputStreamReader(stream, ConfigDefaults.CHARSET));) {
			return RuleSet.parseReader(reader, path, logger2);
		} catch (Exception e) {
			logger2.error(Log.describe(e));
			return null;
		}
	}

	/**
	 * Parses in-memory text with no source file, so the state has no path; failures are logged
	 * only at debug level and return null.
	 */
	public static RuleSet parseString(String content, @NonNull MessageView logger2) {
		try (Reader child = new InputStreamReader(IOUtils.toInputStream(content));) {
			return RuleSet.parseReader(child, null, logger2);
		} catch (Exception e) {
			logger2.debug(Log.describe(e));
			return null;
		}
	}

	@NonNull
	protected static RuleSet parseReader(@NonNull Reader reader, @Nullable File path, @NonNull MessageView logger2) {
		RuleSet instance = new RuleSet(reader, path, logger2);
		// Verbose mode gives 2 and otherwise 1, so messages guarded by verbosity above 2 stay off
		// for instances made here.
		instance.verbosity = Busy.isVerbose() ? 2 : 1;
		try {
			instance.parseStatements();
		} catch (IOException e) {
			instance.getState().recordError(e);
		}
		instance.closeAllReaders();
		return instance;
	}

	private TokenStream openReader(Reader reader) {
		// Tokenizer settings come from IntParser; adding at the end makes the new tokenizer the
		// active one.
		TokenStream input = IntParser.createTokenizer(reader);
		this.readers.addLast(input);
		return input;
	}

	private TokenStream closeReader() {
		// Removes and closes the active tokenizer, which makes the enclosing file's tokenizer
		// active again.
		TokenStream input = this.readers.pollLast();
		input.close();
		return input;
	}

	protected void closeAllReaders() {
		while (!this.readers.isEmpty()) {
			closeReader();
		}
	}

	protected ParseResult parseStatements() throws IOException {
		// reset also clears the static map used by every instance, not only this instance's state.
		reset();
		nextToken2();
		while (true) {
			// At the end of an imported file the loop drops its reader and resumes with the
			// enclosing file; at the end of the outermost file it stops.
			if (isEof()) {
				closeReader();
				if (hasReaders()) {
					continue;
				}
				break;
			}
			ParseResult result = parseValue(null);
			if (result == ParseResult.FAILED) {
				if (!hasError()) {
					if (getLineNumber() == 1) {
						recordError(new ParseError(String.format(messages[17], getState().getFile()), getLineNumber()));
					} else {
						recordError(new ParseError(String.format(messages[65]), getLineNumber()));
					}
				}
				break;
			}
			// Tokens nobody consumed are kept as text with a warning instead of failing the parse.
			if (result == ParseResult.UNHANDLED) {
				pushTokenText();
			}
			nextToken2();
		}
		if (verbosity > 2 && !valueStack.isEmpty()) {
			logger.error(String.format(messages[14], valueStack));
		}
		// The returned result reflects only the state's validity check in finishParse, not the
		// tokens pushed as text.
		return finishParse();
	}

	public void reset() {
		getState().reset();
		sharedState.clear();
	}

	/**
	 * Words are stored by their text and single-character tokens as that character, each with a
	 * warning; end-of-line tokens are skipped.
	 */
	public void pushTokenText() {
		if (isEol()) {
			return;
		}
		String sval;
		if (currentTokenizer().sval == null) {
			sval = Character.toString((char) currentTokenizer().ttype);
			logger.warning(String.format(messages[46], getLineNumber(), sval));
		} else {
			sval = currentTokenizer().sval;
			logger.warning(String.format(messages[27], getLineNumber(), sval));
		}
		valueStack.addLast(new TextArg(sval));
	}

	protected int nextToken2() throws IOException {
		return this.currentTokenizer().nextToken();
	}

	protected boolean isEol() {
		// 10 is StreamTokenizer.TT_EOL, which the tokenizer reports only when line ends are
		// significant.
		if (currentTokenizer().ttype == 10) return true;
		return false;
	}

	protected boolean isEof() {
		// -1 is StreamTokenizer.TT_EOF.
		if (currentTokenizer().ttype == -1) return true;
		return false;
	}

	protected boolean isContent() {
		if (!this.isEol() && !this.isEof()) return true;
		return false;
	}

	@Nullable
	private String nextWord() throws IOException {
		this.nextToken2();
		return currentTokenizer().sval;
	}

	protected ParseResult parseValue(ParseFrame frame) throws IOException {
		// End of line and end of input are left to the caller. Otherwise a quoted string takes
		// priority, and after it parseKeyword runs again for as long as it reports STEP_IN, which
		// is how a continuation block is parsed right after the block it closes.
		if (this.currentTokenizer().ttype == -1) return ParseResult.UNHANDLED;
		if (this.currentTokenizer().ttype == 10) {
			return ParseResult.UNHANDLED;
		}
		ParseResult result = this.parseQuotedString();
		if (result != ParseResult.UNHANDLED) {
			return result;
		}
		String token = this.currentTokenizer().sval;
		while ((result = this.parseKeyword(frame, token)) == ParseResult.STEP_IN) {
			if (verbosity <= 1) continue;
			logger.debug(String.format(messages[16], getLineNumber(), getFrames().size()));
		}
		return result;
	}

	public ParseResult parseQuotedString() {
		// 34 is the double-quote character, which StreamTokenizer reports as the type of a quoted
		// string, with the content in sval.
		if (this.currentTokenizer().ttype == 34 || "".equals(this.currentTokenizer().sval)) {
			this.resultStack.addLast(new TextArg(this.currentTokenizer().sval));
			return ParseResult.SUCCESS;
		}
		return ParseResult.UNHANDLED;
	}

	/**
	 * When the result is FAILED the frame stays pushed, so the frame stack still shows the block
	 * that was open at the failure; every other result, STEP_IN included, pops it.
	 */
	private ParseResult parseByKind(TokenKind kind) throws IOException {
		ParseFrame frame = this.pushFrame(kind);
		ParseResult result = switch (kind) {
			case LOOP -> this.parseSingleStep(frame);
			case CONDITION -> this.parseConditionBlock(frame);
			case INSTANTIATE -> this.parseInstruction(frame);
			case PARENTHESIS -> this.parseArrayOrParen(frame, TokenKind.PARENTHESIS);
			case ARRAY -> this.parseArrayOrParen(frame, TokenKind.ARRAY);
			default -> {
				logger.error(messages[18] + kind);
				yield ParseResult.FAILED;
			}
		};
		if (result != ParseResult.FAILED) {
			this.popFrame();
			return result;
		}
		return ParseResult.FAILED;
	}

	/**
	 * Shared body loop for blocks. Blank lines are skipped, and end of input before the closing
	 * token is an error naming the block kind. The closing token or a continuation ends the block
	 * with matchKeyword's result. Any other token goes first to parseValue, which may open nested
	 * blocks or push values, and then to the block's callback; a token that both leave UNHANDLED
	 * is kept as text.
	 */
	private ParseResult parseListItems(ParseFrame frame, Supplier<ParseResult> function) throws IOException {
		while (true) {
			String keyword = this.nextWord();
			if (this.isEol()) continue;
			if (this.isEof()) {
				this.recordError(new ParseError(String.format(messages[70], frame.getKind().name()), getLineNumber()));
				return ParseResult.FAILED;
			}
			ParseResult result = this.matchKeyword(keyword, frame.getKind());
			if (result == ParseResult.SUCCESS || result == ParseResult.STEP_IN) {
				return result;
			}
			result = this.parseValue(frame);
			if (result == ParseResult.FAILED) {
				return result;
			}
			ParseResult instructionResult = function.get();
			if (instructionResult == ParseResult.FAILED) {
				return instructionResult;
			}
			if (instructionResult != ParseResult.UNHANDLED || result != ParseResult.UNHANDLED) continue;
			pushTokenText();
		}
	}

	private ParseResult matchKeyword(String token, TokenKind frame) throws IOException {
		// A block closes on either its close word or its close character, so a match on the token
		// type is enough even when sval is null.
		if (frame.getCloseToken().equals(token) || currentTokenizer().ttype == frame.getCloseChar()) {
			return ParseResult.SUCCESS;
		}
		if (!frame.getContinuations().contains(token)) {
			return ParseResult.UNHANDLED;
		}
		// A continuation keyword: peek at the next token, then leave it for the next block
		ParseResult result = ParseResult.STEP_IN;
		// The token after a continuation decides the result. If it is the block's open token,
		// SUCCESS lets the outer loop read it again and open a fresh block; otherwise STEP_IN
		// makes parseKeyword reopen the same kind at once. Either way, pendingKind tells the new
		// block that it follows a continuation, and pushBack returns the peeked token to the
		// stream.
		nextToken2();
		if (frame.getOpenToken().equals(currentTokenizer().sval)) {
			result = ParseResult.SUCCESS;
		}
		this.pendingKind = frame;
		pushBackToken();
		return result;
	}

	private void pushBackToken() {
		this.currentTokenizer().pushBack();
	}

	private ParseResult parseKeyword(ParseFrame frame, String token) throws IOException {
		// findKind returns the first kind in enum order that matches the token.
		TokenKind kind = this.findKind(token);
		ParseResult result = ParseResult.UNHANDLED;
		if (kind != TokenKind.UNDEFINED) {
			result = this.parseByKind(kind);
		}
		// STEP_IN comes from a continuation inside the block just parsed; parsing the same kind
		// again here builds the follow-on block.
		if (result == ParseResult.STEP_IN) {
			return this.parseByKind(kind);
		}
		// Words that open no block fall through to directives, aliases and function names.
		if (result == ParseResult.UNHANDLED) return this.parseIdentifierStatement(frame);
		return result;
	}

	public TokenKind findKind(String token) {
		// Single-character open tokens are matched by token type, because StreamTokenizer gives
		// ordinary characters no sval; longer open tokens are matched against the word text.
		for (TokenKind kind : TokenKind.values()) {
			if (kind.getOpenToken().length() == 1) {
				if (this.currentTokenizer().ttype == kind.getOpenChar()) {
					return kind;
				}
			} else if (kind.getOpenToken().equals(token)) {
				return kind;
			}
		}
		return TokenKind.UNDEFINED;
	}

	/**
	 * Attaches the node under the current item and makes it the new insertion point, so the block
	 * body nests inside it; isCurrentNodeMatched undoes the move.
	 */
	protected boolean addNodeAndTest(@NonNull Item newNode) {
		this.getRoot().addChild(newNode);
		return this.addNode(newNode);
	}

	/**
	 * Steps the insertion point back to the parent of the current item, closing the nesting opened
	 * by addNodeAndTest.
	 */
	protected boolean isCurrentNodeMatched() {
		return this.addNode(this.getRoot().getParent());
	}

	@NonNull
	public static RuleArg evaluate(@Nullable RuleArg instr, @Nullable Context5 context) {
		return RuleSet.evaluateWithLogger(instr, context, MessageViews.DEFAULT);
	}

	@NonNull
	public static RuleArg evaluateWithLogger(@Nullable RuleArg instr, @Nullable Context5 context, @NonNull MessageView logger2) {
		// Only non-empty function calls that name a property function are evaluated. A null input
		// gives empty text, while a missing context, a list, a plain value or an action name is
		// returned unchanged. Names that match neither a property function nor an action are
		// logged, but still returned as they are.
		if (instr == null) {
			return new TextArg("");
		}
		if (context == null || instr.isList()) {
			return instr;
		}
		FunctionCall instruction = instr.asFunctionCall();
		if (instruction == null || instruction.isEmpty()) {
			return instr;
		}
		String functionString = instruction.getText();
		List<RuleArg> argument = instruction.getItems();
		PropertyFunction function = PropertyFunction.fromName(functionString);
		if (function == null) {
			ActionType action = ActionType.fromName(functionString);
			if (action == null) {
				logger2.error(String.format(messages[9], functionString));
			}
			return instr;
		}
		RuleArg castedInstruction;
		switch (function) {
			case GET_FLAG: {
				castedInstruction = RuleSet.evaluateBasename(argument, logger2);
				break;
			}
			case NAME: {
				castedInstruction = RuleSet.evaluateAttributeName(context, argument, logger2);
				break;
			}
			case PROP: {
				castedInstruction = RuleSet.evaluateProperty(context, argument, logger2);
				break;
			}
			case PROP_ANCESTOR: {
				castedInstruction = RuleSet.evaluateAncestor(context, false, argument);
				break;
			}
			case PROP_PARENT: {
				castedInstruction = RuleSet.evaluateParent(context, argument);
				break;
			}
			case PROP_ANCESTOR_IF_UNSET: {
				castedInstruction = RuleSet.evaluateAncestor(context, true, argument);
				break;
			}
			case PATH: {
				castedInstruction = RuleSet.evaluatePath(context, argument, logger2);
				break;
			}
			default: {
				logger2.error(String.format(messages[4], instr));
				castedInstruction = instr;
			}
		}
		return castedInstruction;
	}

	private static RuleArg evaluateAttributeName(Context5 context, List<RuleArg> instructions, @NonNull MessageView logger2) {
		// Only the argument-less form is evaluated, reading the NAME field; any argument gives
		// null.
		if (instructions.isEmpty()) {
			return RuleSet.evaluateSymbol(context, ItemField.NAME, logger2);
		}
		return null;
	}

	@NonNull
	protected static RuleArg evaluateProperty(Context5 context, List<RuleArg> instructions, @NonNull MessageView logger2) {
		// The first argument names the column, which RulesManager resolves for this context. An
		// unknown column yields empty text without a log entry, while a missing context or
		// argument is logged.
		if (context == null) {
			logger2.error(String.format(messages[0], instructions));
			return new TextArg("");
		}
		if (instructions.size() < 1) {
			logger2.error(String.format(messages[74], instructions));
			return new TextArg("");
		}
		String name = instructions.get(0).getText();
		Column column = RulesManager.getInstance().lookupItem(name, context);
		if (column == null) {
			return new TextArg("");
		}
		return RuleSet.evaluateSymbol(context, column, logger2);
	}

	private static RuleArg evaluateSymbol(Context5 context, Column column, @NonNull MessageView logger2) {
		// A null column is logged together with the context's name and gives null.
		if (column == null) {
			logger2.error(String.format(messages[6], column, context.getValue(ItemField.NAME)));
			return null;
		}
		Object raw = context.getValue(column);
		String temp;
		// Null values become empty text and other types their toString, so every non-null column
		// yields text.
		if (raw == null) {
			temp = "";
		} else if (raw instanceof String) {
			temp = (String) raw;
		} else {
			temp = raw.toString();
		}
		return new TextArg(temp);
	}

	@NonNull
	@SuppressWarnings("unchecked")
	private static RuleArg evaluatePath(Context5 context, List<RuleArg> instructions, @NonNull MessageView logger2) {
		// With no arguments the result is an empty '/'-separated list. messages[22] selects the
		// name path and messages[60] the type path, and any other first argument also gives an
		// empty list.
		if (CollectionUtil.isEmpty(instructions)) {
			return new ListArg('/', new String[0]);
		}
		ItemAction action;
		if (instructions.isEmpty() || messages[22].equals(instructions.get(0).getText())) {
			action = ItemAction.PATH_NAME;
		} else if (messages[60].equals(instructions.get(0).getText())) {
			action = ItemAction.PATH_TYPE;
		} else {
			return new ListArg('/', new String[0]);
		}
		Object raw = context.getPathValue(action);
		List<String> parts = null;
		// A Path is split into its name elements, so a/b/c becomes [a, b, c]; a List is used as it
		// is, and anything else is logged at debug level and leaves the parts null.
		if (raw instanceof Path) {
			parts = new ArrayList<>();
			for (Path part : (Path) raw) {
				parts.add(part.toString());
			}
		} else if (raw instanceof List) {
			try {
				parts = (List<String>) raw;
			} catch (Exception e) {
				logger2.error(Log.describe(e));
			}
		} else {
			logger2.debug(messages[8] + String.valueOf(raw));
		}
		return new ListArg('/', parts);
	}

	private static RuleArg evaluateAncestor(Context5 context, boolean reviewAll, List<RuleArg> instructions) {
		TextArg result = new TextArg("");
		// Arguments are the value column, the lookup column and then the accepted values; fewer
		// than three, a context that is not a Selector, or an unknown column give empty text.
		if (!(context instanceof Selector) || instructions.size() < 3) {
			return result;
		}
		int i = 0;
		String name = instructions.get(i++).getText();
		Column column = RulesManager.getInstance().lookupItem(name, context);
		if (column == null) {
			return result;
		}
		// The if-unset variant keeps the context's own value unless it is blank or equals
		// messages[5].
		if (reviewAll) {
			String result2 = context.getPropertyString(column);
			if (!CollectionUtil.isBlank(result2) && !messages[5].equals(result2)) {
				result.setText(result2);
				return result;
			}
		}
		name = instructions.get(i++).getText();
		Column lookupColumn = RulesManager.getInstance().lookupItem(name, context);
		if (lookupColumn == null) {
			return result;
		}
		// Every argument after the two column names is an accepted value.
		List<String> values = new ArrayList<String>(instructions.size() - 1);
		for (int j = i; j < instructions.size(); j++) {
			values.add(instructions.get(j).getText());
		}
		// Walk up the selector chain until one matches the listed values
		Selector selector = (Selector) context;
		// Starting with the context itself, the first selector in the parent chain whose lookup
		// value is listed supplies the result. For example, the arguments title, kind, section,
		// chapter return the title of the nearest selector whose kind is section or chapter; if
		// none matches, the text stays empty.
		while (selector != null) {
			if (values.contains(selector.getPropertyString(lookupColumn))) {
				result.setText(selector.getPropertyString(column));
				return result;
			}
			selector = selector.getParentLink();
		}
		return result;
	}

	private static RuleArg evaluateParent(Context5 context, List<RuleArg> instructions) {
		TextArg result = new TextArg("");
		// Reads the column named by the first argument from the entry; only when that is blank is
		// the column named by the second argument read from the parent entry, so the two arguments
		// name different columns.
		if (context instanceof Entry entry && instructions.size() >= 2) {
			String name = instructions.get(0).getText();
			Column valueCol = RulesManager.getInstance().lookupItem(name, context);
			if (valueCol == null) {
				return result;
			}
			String result2 = entry.getPropertyString(valueCol);
			if (CollectionUtil.isBlank(result2)) {
				name = instructions.get(1).getText();
				Column lookupColumn = RulesManager.getInstance().lookupItem(name, context);
				if (lookupColumn == null) {
					return result;
				}
				result2 = entry.getParentEntry().getPropertyString(lookupColumn);
			}
			result.setText(result2);
			return result;
		}
		return result;
	}

	@NonNull
	private static RuleArg evaluateBasename(@NonNull List<RuleArg> instructions, @NonNull MessageView logger2) {
		String result;
		// Looks the first argument up in the shared map; without an argument an error is logged
		// and empty text returned.
		if (!instructions.isEmpty()) {
			String path = instructions.get(0).getText();
			result = sharedState.getOrEmpty(path);
		} else {
			logger2.error(messages[35]);
			result = "";
		}
		return new TextArg(result);
	}

	protected ParseResult parseConditionBlock(ParseFrame frame) throws IOException {
		ConditionKind kind;
		Deque<PredicateFilter> conditions = new ArrayDeque<PredicateFilter>();
		// The kind comes from the opening word, or is ELSE when a continuation has just closed a
		// condition block; any other pending kind fails.
		if (this.pendingKind == TokenKind.UNDEFINED) {
			kind = ConditionKind.fromName(this.currentTokenizer().sval);
		} else if (this.pendingKind == TokenKind.CONDITION) {
			this.takePendingKind();
			kind = ConditionKind.ELSE;
		} else {
			logger.error(messages[21] + this.pendingKind);
			return ParseResult.FAILED;
		}
		// The first condition becomes the current item, so nested statements in the body are added
		// beneath it.
		PredicateFilter newNode = new PredicateFilter(this.getRoot(), null, kind);
		conditions.addLast(newNode);
		this.addNodeAndTest(newNode);
		Deque<RuleArg> arguments = new ArrayDeque<RuleArg>();
		// Callback for each body token. A value just pushed becomes the next operand, and an
		// operator token consumes the last operand and sets the predicate of the newest condition.
		// An AND or OR word starts a new condition that the following comparison fills.
		ParseResult result = this.parseListItems(frame, () -> {
			try {
				ParseResult stepResult = ParseResult.UNHANDLED;
				if (!this.resultStack.isEmpty()) {
					arguments.addLast(this.resultStack.pollLast());
					return ParseResult.SUCCESS;
				}
				String token = this.currentTokenizer().sval;
				Operator comparisonOperator = Operator.fromName(token);
				if (comparisonOperator != Operator.UNDEFINED) {
					return this.parseOperator(comparisonOperator, conditions.getLast(), arguments, false, frame);
				}
				ConditionKind conditionKind = ConditionKind.fromName(token);
				if (conditionKind != ConditionKind.OR && conditionKind != ConditionKind.AND) {
					return stepResult;
				}
				PredicateFilter con = new PredicateFilter(this.getRoot(), null, conditionKind);
				conditions.addLast(con);
				stepResult = ParseResult.SUCCESS;
				return stepResult;
			} catch (IOException e) {
				logger.error(Log.describe(e));
				return ParseResult.FAILED;
			}
		});
		// After the body, the insertion point returns to the parent and the chained conditions are
		// folded into the first one; a folding failure overrides the block's result.
		if (result != ParseResult.FAILED) {
			this.isCurrentNodeMatched();
			ParseResult combined = this.combineConditions(conditions);
			if (combined != ParseResult.SUCCESS) {
				return combined;
			}
		}
		return result;
	}

	/**
	 * Folds strictly left to right with no precedence: a head c1 followed by OR c2 and AND c3 ends
	 * as (c1 || c2) && c3. Each lambda captures the head predicate as it stood before that step,
	 * and each merged condition is then removed from the head's parent.
	 */
	private ParseResult combineConditions(Deque<PredicateFilter> conditions) {
		if (verbosity > 1 && conditions.size() > 1) {
			logger.debug(String.format(messages[32], getLineNumber(), conditions.size()));
		}
		if (conditions.isEmpty()) {
			return ParseResult.FAILED;
		}
		PredicateFilter headCon = conditions.pollFirst();
		Item newNode = headCon.getParent();
		while (!conditions.isEmpty()) {
			PredicateFilter con = conditions.pollFirst();
			Predicate<Context5> selectHead = headCon.getPredicate();
			Predicate<Context5> selectCon = con.getPredicate();
			switch (con.type) {
				case AND: {
					headCon.setPredicate((Predicate<Context5>) context -> selectHead.test(context) && selectCon.test(context));
					break;
				}
				case OR: {
					headCon.setPredicate((Predicate<Context5>) context -> selectHead.test(context) || selectCon.test(context));
					break;
				}
				default: {
					// Only AND and OR may follow the head condition.
					this.recordError(new ParseError(messages[29] + con.type, getLineNumber()));
					return ParseResult.FAILED;
				}
			}
			newNode.removeChild(con);
		}
		return ParseResult.SUCCESS;
	}

	private ParseResult parseOperator(Operator opt, PredicateFilter node, Deque<RuleArg> arguments, boolean reverse, ParseFrame frame) throws IOException {
		ParseResult result = ParseResult.UNHANDLED;
		// NOT reads the next word as the real operator and repeats the dispatch with reverse set,
		// so NOT followed by IN builds an inverted IN.
		switch (opt) {
			case UNDEFINED: {
				return result;
			}
			case EQUALS: {
				result = this.parseEquals(node, reverse, arguments, frame);
				return result;
			}
			case IN: {
				result = this.parseIn(node, reverse, arguments, frame);
				return result;
			}
			case CONTAINS: {
				result = this.parseContains(node, reverse, arguments, frame);
				return result;
			}
			case ENDSWITH: {
				result = this.parseEndsWith(node, reverse, arguments, frame);
				return result;
			}
			case NOT: {
				result = this.parseNamedOperator(node, arguments, frame);
				return result;
			}
			default: {
				logger.error(messages[59] + opt);
				return result;
			}
		}
	}

	private ParseResult parseEquals(PredicateFilter node, boolean reverse, Deque<RuleArg> instructions, ParseFrame frame) throws IOException {
		// The predicate is built once here and evaluated later for each context; the line number
		// is captured now because the tokenizer may be closed by then.
		Comparison comp = new Comparison(Operator.EQUALS, reverse);
		this.parseComparison(comp, instructions, frame);
		int ln = this.getLineNumber();
		node.setPredicate((Predicate<Context5>) context -> {
			Comparison evalComp = Comparison.resolve(comp, context);
			if (evalComp == null) {
				return false;
			}
			Boolean result;
			// Plain values compare through CollectionUtil.areEqual. With one path operand, that
			// path is moved to the right and the other side is matched against it with
			// matchesSuffix; two paths cannot be compared.
			if (!evalComp.left.isPath() && !evalComp.right.isPath()) {
				result = CollectionUtil.areEqual(evalComp.left, evalComp.right);
			} else {
				if (evalComp.left.isPath() && evalComp.right.isPath()) {
					logger.error(String.format(messages[25], evalComp.left, evalComp.right));
					return false;
				}
				if (evalComp.left.isPath()) {
					evalComp.swap();
				}
				result = RuleSet.matchesSuffix(evalComp.left.getStrings(), evalComp.right.getStrings());
			}
			// The early false returns happen before the reverse, so an inverted comparison is
			// still false when resolve gives null or both sides are paths.
			if (reverse) {
				result = !result;
			}
			if (verbosity > 2) {
				evalComp.trace(result, ln);
			}
			return result;
		});
		return ParseResult.SUCCESS;
	}

	private ParseResult parseNamedOperator(PredicateFilter node, Deque<RuleArg> arguments, ParseFrame frame) throws IOException {
		// NOT must be followed by an operator word; parsing is then delegated with reverse forced
		// to true.
		String name = this.nextWord();
		if (name == null) {
			this.recordError(new ParseError(messages[19], this.getLineNumber()));
			return ParseResult.FAILED;
		}
		return this.parseOperator(Operator.fromName(name), node, arguments, true, frame);
	}

	private ParseResult parseIn(PredicateFilter node, boolean reverse, Deque<RuleArg> arguments, ParseFrame frame) throws IOException {
		Comparison comp = new Comparison(Operator.IN, reverse);
		ParseResult result = this.parseComparison(comp, arguments, frame);
		if (result != ParseResult.SUCCESS) {
			return result;
		}
		// "a IN b" is rewritten as "b CONTAINS a" by swapping the operands after parsing, and from
		// then on it is handled like contains.
		comp.swap();
		comp.operator = Operator.CONTAINS;
		return this.applyContains(node, reverse, comp);
	}

	private ParseResult parseContains(PredicateFilter node, boolean reverse, Deque<RuleArg> arguments, ParseFrame frame) throws IOException {
		Comparison comp = new Comparison(Operator.CONTAINS, reverse);
		this.parseComparison(comp, arguments, frame);
		return this.applyContains(node, reverse, comp);
	}

	private ParseResult parseEndsWith(PredicateFilter node, boolean reverse, Deque<RuleArg> arguments, ParseFrame frame) throws IOException {
		Comparison comp = new Comparison(Operator.ENDSWITH, reverse);
		this.parseComparison(comp, arguments, frame);
		return this.applyEndsWith(node, reverse, comp);
	}

	public ParseResult applyEndsWith(@NonNull PredicateFilter con, boolean reverse, @NonNull Comparison comp) {
		// An incomplete comparison is rejected at parse time; at evaluation time, exceptions are
		// logged and count as no match.
		if (!comp.isComplete()) {
			this.recordError(new ParseError(String.format(messages[20], comp), this.getLineNumber()));
			return ParseResult.FAILED;
		}
		int ln = this.getLineNumber();
		con.setPredicate((Predicate<Context5>) context -> {
			try {
				return this.matchPredicate(context, reverse, comp, ln, String::endsWith);
			} catch (Exception e) {
				logger.error(Log.describe(e));
				return false;
			}
		});
		return ParseResult.SUCCESS;
	}

	public ParseResult applyContains(@NonNull PredicateFilter con, boolean reverse, @NonNull Comparison comp) {
		// Same flow as applyEndsWith, with String::contains as the test, so the left text must
		// contain the right text.
		if (!comp.isComplete()) {
			this.recordError(new ParseError(String.format(messages[48], comp), this.getLineNumber()));
			return ParseResult.FAILED;
		}
		int ln = this.getLineNumber();
		con.setPredicate((Predicate<Context5>) context -> {
			try {
				return this.matchPredicate(context, reverse, comp, ln, String::contains);
			} catch (Exception e) {
				logger.error(Log.describe(e));
				return false;
			}
		});
		return ParseResult.SUCCESS;
	}

	public boolean matchPredicate(Context5 context, boolean reverse, Comparison comp, int ln, BiPredicate<String, String> function) {
		// Lists on the left go to matchExpression; otherwise the left must be text and the right
		// must not be a list. The function is then called as function(left, right), so
		// String::endsWith on "report.txt" and ".txt" gives true, and reverse negates only this
		// computed result.
		Comparison evalComp = Comparison.resolve(comp, context);
		if (evalComp == null) {
			return false;
		}
		boolean result;
		if (evalComp.left.isList()) {
			result = this.matchExpression(evalComp, ln);
		} else {
			if (!evalComp.left.isText()) {
				logger.error(String.format(messages[63], evalComp, ln));
				return false;
			}
			if (evalComp.right.isList()) {
				logger.error(String.format(messages[11], evalComp, ln));
				return false;
			}
			String mainPath = evalComp.left.getText();
			String checkPath = evalComp.right.getText();
			result = function.test(mainPath, checkPath);
		}
		if (reverse) {
			result = !result;
		}
		if (verbosity > 2) {
			evalComp.trace(Boolean.valueOf(result), ln);
		}
		return result;
	}

	public boolean matchExpression(Comparison evalComp, int lineno) {
		// A text on the right is a membership test on the left items, and a path on the right goes
		// to matchesPrefix on the string forms. Any other list must appear as a contiguous run, so
		// [a, b, c] holds [b, c] but not [a, c].
		if (evalComp.left.isPath()) {
			logger.error(String.format(messages[58], evalComp.left, lineno));
			return false;
		}
		if (evalComp.right.isText()) {
			return evalComp.left.getItems().contains(evalComp.right);
		}
		if (evalComp.right.isList()) {
			if (evalComp.right.isPath()) {
				List<String> path = evalComp.left.getStrings();
				List<String> check = evalComp.right.getStrings();
				return RuleSet.matchesPrefix(path, check);
			}
			return Collections.indexOfSubList(evalComp.left.getItems(), evalComp.right.getItems()) != -1;
		}
		logger.error(String.format(messages[57], evalComp, lineno));
		return false;
	}

	/** Whether the rules log at debug level. */
	public static boolean isDebug() {
		return Log.logger.isDebugEnabled();
	}

	public static boolean matchesPrefix(List<String> path, List<String> check) {
		// Starts in skip mode with no length floor: leading path parts are passed over until the
		// first check part matches, and then the rest of check must follow part by part. So path
		// [x, a, b] with check [a, b] is true, while [a, x, b] with [a, b] is false.
		return RuleSet.matchPaths(path, check, true, 0);
	}

	public static boolean matchesSuffix(List<String> path, List<String> check) {
		// Starts without skipping and requires the whole path to be consumed: [a, b] against [a,
		// b] is true, while [a, b, c] against [b, c] fails at the first comparison.
		return RuleSet.matchPaths(path, check, false, path.size());
	}

	public static boolean matchPaths(List<String> path, List<String> check, boolean inverse, int minSize) {
		// ip indexes check and ic indexes path. A match turns skipping off; a mismatch fails
		// unless skipping, in which case only ic moves on. The result requires every check part to
		// be consumed and, unless the loop ends in skip mode, at least minSize path parts to be
		// passed.
		int ip = 0;
		int ic = 0;
		while (ip < check.size()) {
			String checkPart = check.get(ip);
			if ("".equals(checkPart)) {
				inverse = true;
				++ip;
			} else if ("".equals(checkPart)) {
				++ip;
				++ic;
				if (ic <= path.size()) continue;
				return false;
			}
			// Running out of path ends the loop; if check parts remain, the final ip test fails.
			if (ic >= path.size()) break;
			String pathPart = path.get(ic);
			if (Objects.equals(checkPart, pathPart)) {
				inverse = false;
			} else if (!inverse) {
				return false;
			}
			if (!inverse) {
				++ip;
			}
			++ic;
		}
		return (inverse || ic >= minSize) && ip == check.size();
	}

	public ParseResult parseComparison(@NonNull Comparison comp, Deque<RuleArg> arguments, ParseFrame frame) throws IOException {
		ParseResult result;
		// The left operand is the last value collected before the operator. The right operand is
		// parsed from the next token through parseValue and must land on resultStack; when
		// parseValue reports SUCCESS without pushing anything, SUCCESS is returned with the right
		// side still unset.
		RuleArg arg0 = arguments.pollLast();
		if (arg0 == null) {
			RuleArg lastValue = this.valueStack.isEmpty() ? null : this.valueStack.getLast();
			String msg = String.valueOf(lastValue);
			this.recordError(new ParseError(messages[10] + msg, this.getLineNumber()));
			return ParseResult.FAILED;
		}
		comp.left = arg0;
		// Values still on resultStack at this point take no part in this comparison and are only
		// logged.
		if (!this.resultStack.isEmpty()) {
			this.logger.debug(messages[50] + this.resultStack);
		}
		this.nextToken2();
		result = this.parseValue(frame);
		if (result != ParseResult.SUCCESS) return result;
		if (this.resultStack.isEmpty()) return result;
		comp.right = this.resultStack.pollLast();
		if (!this.resultStack.isEmpty()) {
			this.logger.debug(messages[15] + this.resultStack);
		}
		this.logger.debug(String.format(messages[37], this.getLineNumber(), comp.getLeftText(), comp.operator.getSymbol(), comp.getRightText()));
		result = ParseResult.SUCCESS;
		return result;
	}

	private ParseResult parseSingleStep(ParseFrame frame) throws IOException {
		// A loop body has no block-specific handling; every token goes through parseValue and the
		// shared loop.
		return this.parseListItems(frame, () -> ParseResult.UNHANDLED);
	}

	private ParseResult parseInstruction(ParseFrame frame) throws IOException {
		// The word after the open token selects what is instantiated; both the ATTRIBUTE and
		// ATTRIBUT spellings parse a group of key=value lines.
		String keyword = this.nextWord();
		if (keyword == null) {
			String title = TokenKind.INSTANTIATE.name();
			String token = TokenKind.INSTANTIATE.getOpenToken();
			this.recordError(new ParseError(messages[23] + title + messages[12] + token, this.getLineNumber()));
			return ParseResult.FAILED;
		}
		// Keywords are upper-cased before matching, so any letter case is accepted; unknown words
		// map to UNDEFINED and fail.
		KeywordKind firstKeyword = CollectionUtil.enumValue(KeywordKind.class, keyword.toUpperCase(), KeywordKind.UNDEFINED);
		ParseResult result = switch (firstKeyword) {
			case ATTRIBUTE -> this.parseDelimitedList('=');
			case ATTRIBUT -> this.parseDelimitedList('=');
			default -> {
				this.recordError(new ParseError(messages[62] + keyword, this.getLineNumber()));
				yield ParseResult.FAILED;
			}
		};
		return result;
	}

	private ParseResult parseDelimitedList(char delimiter) throws IOException {
		// The first word is the group name; each following line is read as key, delimiter and
		// value until the close token. A single-word value is wrapped into a one-element list, and
		// a bracketed value passes its strings.
		String name = this.nextWord();
		ConfigProperty grpAttribute = new ConfigProperty(name);
		while (true) {
			name = this.nextWord();
			if (this.isEol()) {
				continue;
			}
			if (this.isEof()) {
				this.recordError(new ParseError(messages[1], this.getLineNumber()));
				return ParseResult.FAILED;
			}
			if (TokenKind.INSTANTIATE.getCloseToken().equals(name)) break;
			ListArg args = this.parseArgumentList(delimiter);
			// A usable line needs at least a key and a value, and the key must be a known
			// KeywordKind.
			boolean hasKeyword = args.size() > 1;
			KeywordKind argName = hasKeyword ? CollectionUtil.enumValue(KeywordKind.class, args.get(0).getText().toUpperCase(), KeywordKind.UNDEFINED) : KeywordKind.UNDEFINED;
			if (hasKeyword && argName != KeywordKind.UNDEFINED) {
				List<String> argvalue;
				RuleArg rawVal = args.get(1);
				if (rawVal.isScalar()) {
					argvalue = new ArrayList<String>(1);
					argvalue.add(rawVal.getText());
				} else {
					argvalue = rawVal.getStrings();
				}
				argName.apply(grpAttribute, argvalue);
				continue;
			}
			// Only the first error is kept: if parseArgumentList already recorded one, this
			// generic message is skipped.
			if (!this.hasError()) {
				this.recordError(new ParseError(String.format(messages[54], args), this.getLineNumber()));
			}
			return ParseResult.FAILED;
		}
		// The group is registered only once its close token is reached, so a failed group is never
		// added.
		this.addGroup(grpAttribute);
		return ParseResult.SUCCESS;
	}

	public ImportResult addGroup(@Nullable ConfigProperty grpAttribute) {
		if (grpAttribute == null) {
			return ImportResult.FAIL;
		}
		// SKIP means an equal group was already present; null gives FAIL.
		return this.groups.add(grpAttribute) ? ImportResult.SUCCESS : ImportResult.SKIP;
	}

	@Nullable
	public ConfigProperty getOrCreateGroup(@Nullable String name) {
		// A null name gives null. Otherwise the first matching group is returned, or a new
		// collapsed group is registered that uses the name for both its primary and secondary
		// value.
		if (name == null) {
			return null;
		}
		ConfigProperty group = this.findGroup(name);
		if (group != null) {
			return group;
		}
		group = new ConfigProperty(name);
		group.setPrimaryValue(name);
		group.setSecondaryValue(name);
		group.setVisibility(Visibility2.COLLAPSED);
		this.addGroup(group);
		return group;
	}

	@Nullable
	public ConfigProperty findGroup(@Nullable String name) {
		for (ConfigProperty grpAttribute : this.groups) {
			if (grpAttribute.matches(name)) {
				return grpAttribute;
			}
		}
		return null;
	}

	@NonNull
	private ListArg parseArgumentList(@NonNull char delimiter) throws IOException {
		ListArg values = new ListArg();
		// The current token must be the key word and the next token the delimiter character. The
		// value is either a word or a bracketed array, which is parsed onto resultStack and taken
		// from there. On any error the partial list is returned after recording the error, and its
		// size below two makes the caller fail.
		String temp = this.currentTokenizer().sval;
		if (temp == null) {
			this.recordError(new ParseError(messages[53], this.getLineNumber()));
			return values;
		}
		values.add(new TextArg(temp));
		this.nextToken2();
		if (this.currentTokenizer().ttype != delimiter) {
			temp = this.currentTokenizer().sval;
			this.recordError(new ParseError(messages[36] + temp, this.getLineNumber()));
			return values;
		}
		temp = this.nextWord();
		if (this.currentTokenizer().ttype == TokenKind.ARRAY.getOpenChar()) {
			this.parseByKind(TokenKind.ARRAY);
			values.add(this.resultStack.pollLast());
			if (!this.resultStack.isEmpty()) {
				this.logger.debug(messages[45] + this.resultStack);
			}
		} else {
			if (temp == null) {
				this.recordError(new ParseError(messages[13], this.getLineNumber()));
				return values;
			}
			values.add(new TextArg(temp));
		}
		if (verbosity > 2) {
			this.logger.debug(String.format(messages[71], this.getLineNumber(), values.get(0), Character.valueOf(delimiter), values));
		}
		return values;
	}

	private ParseResult parseArrayOrParen(ParseFrame frame, TokenKind kind) throws IOException {
		if (this.currentTokenizer().ttype != kind.getOpenChar()) {
			this.recordError(new ParseError(messages[26], this.getLineNumber()));
			return ParseResult.FAILED;
		}
		// The list starts with one empty slot that words, nested values and separators fill, so
		// the text a, b ends as [a, b] with ',' as separator.
		ListArg values = new ListArg();
		values.add(new TextArg(""));
		ParseResult result = this.parseListItems(frame, () -> {
			String nextToken = this.currentTokenizer().sval;
			// A pending nested value fills the current slot, unless its text is one of the import
			// names.
			if (!this.resultStack.isEmpty() && !this.loadedPaths.contains(this.resultStack.getLast().getText())) {
				values.set(values.size() - 1, this.resultStack.pollLast());
				return ParseResult.SUCCESS;
			}
			if (nextToken != null) {
				RuleArg currentValue = values.getLast();
				// Two words with no separator between them are rejected, because the slot already
				// holds text.
				if (currentValue != null && !currentValue.isEmpty()) {
					this.recordError(new ParseError(String.format(messages[69], Character.valueOf(values.getSeparator()), currentValue, nextToken), this.getLineNumber()));
					return ParseResult.FAILED;
				}
				values.set(values.size() - 1, new TextArg(nextToken));
				return ParseResult.SUCCESS;
			}
			// A separator starts a new, empty element
			if (this.currentTokenizer().ttype == 44 || this.currentTokenizer().ttype == 47) {
				// 44 is ',' and 47 is '/'; the last separator seen becomes the list's separator,
				// and each one opens a new empty slot.
				if (values.getLast() == null) {
					values.set(values.size() - 1, new TextArg(""));
				}
				values.add(new TextArg(""));
				values.setSeparator((char) this.currentTokenizer().ttype);
			}
			return ParseResult.SUCCESS;
		});
		// The leading placeholder is dropped when nothing filled it, so a block that closes at
		// once yields an empty list.
		if (values.get(0).isEmpty()) {
			values.remove(0);
		}
		if (result == ParseResult.SUCCESS) {
			RuleArg instruction = null;
			// A value still pending when the block closes is wrapped and appended as an extra
			// element, and then the whole list is pushed as one value.
			if (!this.resultStack.isEmpty()) {
				this.logger.debug(messages[72] + this.resultStack);
				instruction = ListArg.wrap(this.resultStack.pollLast());
				values.add(instruction);
			}
			this.resultStack.addLast(values);
			if (this.verbosity > 2) {
				this.logger.debug(String.format(messages[38], this.getLineNumber(), values.toString()));
			}
		}
		return result;
	}

	private ParseResult parseIdentifierStatement(ParseFrame frame) throws IOException {
		ParseResult result;
		// Only word tokens are considered. They are tried as a directive, then an alias, then a
		// function name, so a directive keyword always wins over other meanings.
		String token = this.currentTokenizer().sval;
		if (token == null) {
			return ParseResult.UNHANDLED;
		}
		result = this.parseCommand(token, frame);
		if (result != ParseResult.UNHANDLED) {
			return result;
		}
		result = this.parseVariable(token, frame);
		if (result != ParseResult.UNHANDLED) {
			return result;
		}
		result = this.parseProperty(token, frame);
		return result;
	}

	private ParseResult parseCommand(String token, ParseFrame frame) throws IOException {
		DirectiveKind typeDirective = DirectiveKind.fromName(token);
		if (typeDirective == DirectiveKind.UNDEFINED) {
			return ParseResult.UNHANDLED;
		}
		return this.parseDirective(typeDirective);
	}

	private ParseResult parseProperty(String token, ParseFrame frame) throws IOException {
		// Function names take arguments from an optional following bracket or parenthesis block,
		// whose items must number at least the kind's argument count. Action functions add a
		// SourceNode under the current item, and property functions are pushed onto resultStack as
		// values.
		FunctionKind functionKind = FunctionCall.lookupKind(token);
		if (functionKind == null) {
			return ParseResult.UNHANDLED;
		}
		FunctionCall type = new FunctionCall(functionKind);
		ParseResult result = this.parseNextToken();
		if (result == ParseResult.FAILED) {
			return result;
		}
		if (functionKind.getArgumentCount() > 0) {
			if (result == ParseResult.SUCCESS && !this.resultStack.isEmpty()) {
				List<RuleArg> values = this.resultStack.pollLast().getItems();
				if (functionKind.getArgumentCount() > values.size()) {
					result = ParseResult.FAILED;
				}
				type.setArguments(values);
			} else {
				result = ParseResult.FAILED;
			}
			if (result != ParseResult.SUCCESS) {
				this.recordError(new ParseError(String.format(messages[24], functionKind.getArgumentCount(), type), this.getLineNumber()));
				return ParseResult.FAILED;
			}
		}
		if (this.verbosity > 1) {
			this.logger.debug(String.format(messages[30], type));
		}
		if (functionKind instanceof ActionType) {
			result = this.addDerivedNode(type);
		} else if (functionKind instanceof PropertyFunction) {
			result = this.pushValue(type);
		} else {
			result = ParseResult.UNHANDLED;
		}
		return result;
	}

	private ParseResult addDerivedNode(FunctionCall newType) throws IOException {
		// Unlike a condition block, the new node does not become the current item, so later
		// statements are still added beside it.
		Item newNode = SourceNode.create(this.getRoot(), newType);
		this.getRoot().addChild(newNode);
		return ParseResult.SUCCESS;
	}

	private ParseResult pushValue(FunctionCall instruction) {
		this.resultStack.addLast(instruction);
		return ParseResult.SUCCESS;
	}

	public ParseResult parseNextToken() throws IOException {
		// Peeks at the next token: a bracket or parenthesis is parsed as a block, and anything
		// else is pushed back and reported UNHANDLED so the caller reads it again.
		this.nextToken2();
		ParseResult result = this.parseByType(this.currentTokenizer().ttype);
		if (result == ParseResult.UNHANDLED) {
			this.currentTokenizer().pushBack();
		}
		return result;
	}

	public TokenKind kindForType(int ttype) {
		// Only the array and parenthesis open characters start a block here.
		if (ttype == TokenKind.ARRAY.getOpenChar()) {
			return TokenKind.ARRAY;
		}
		if (ttype == TokenKind.PARENTHESIS.getOpenChar()) {
			return TokenKind.PARENTHESIS;
		}
		return TokenKind.UNDEFINED;
	}

	public ParseResult parseByType(int ttype) throws IOException {
		ParseResult result;
		TokenKind parenKind = this.kindForType(ttype);
		if (parenKind == TokenKind.UNDEFINED) {
			result = ParseResult.UNHANDLED;
		} else {
			result = this.parseByKind(parenKind);
		}
		return result;
	}

	private ParseResult parseVariable(String token, ParseFrame frame) {
		// An alias name pushes its stored value; each use pushes the same object held in the map.
		RuleArg value = this.getVariables().get(token);
		if (value == null) {
			return ParseResult.UNHANDLED;
		}
		this.resultStack.addLast(value);
		if (this.verbosity > 2) {
			this.logger.debug(String.format(messages[28], this.getLineNumber(), token, value));
		}
		return ParseResult.SUCCESS;
	}

	private ParseResult parseDirective(DirectiveKind type) throws IOException {
		// Directive dispatch: alias, import and version each have a parser, and any other
		// directive kind is an error.
		ParseResult result = switch (type) {
			case ALIAS -> this.parseAliasDefinition();
			case IMPORT -> this.parseImportFile();
			case VERSION -> this.parseTitle();
			default -> {
				String title = type.getKeyword();
				this.recordError(new ParseError(messages[47] + title, this.getLineNumber()));
				yield ParseResult.FAILED;
			}
		};
		return result;
	}

	private ParseResult parseAliasDefinition() throws IOException {
		String alias = this.nextWord();
		RuleArg pollLast;
		if (alias == null) {
			this.recordError(new ParseError(messages[34], this.getLineNumber()));
			return ParseResult.FAILED;
		}
		// The alias name may not be a directive keyword, because parseIdentifierStatement tries
		// directives first and such an alias could never be reached.
		if (DirectiveKind.fromName(alias) != DirectiveKind.UNDEFINED) {
			this.recordError(new ParseError(String.format(messages[41], alias), this.getLineNumber()));
			return ParseResult.FAILED;
		}
		ParseResult result = this.parseNextToken();
		if (result == ParseResult.FAILED) {
			return ParseResult.FAILED;
		}
		// Without a bracket or parenthesis, the rest of the line is the value, and an empty rest
		// is an error.
		if (result == ParseResult.UNHANDLED) {
			pollLast = this.readValueTokens();
			if (pollLast.isEmpty()) {
				this.recordError(new ParseError(String.format(messages[2], alias), this.getLineNumber()));
				return ParseResult.FAILED;
			}
		} else {
			pollLast = this.resultStack.pollLast();
			if (!this.resultStack.isEmpty()) {
				this.logger.debug(messages[43] + this.resultStack);
			}
		}
		// With a null context, evaluate returns the value unchanged, so aliases store values
		// without evaluating them.
		RuleArg value = RuleSet.evaluate(pollLast, null);
		RuleArg previous = this.getVariables().put(alias, value);
		// Redefining an alias is allowed, but logs a warning with the new and old values.
		if (previous != null) {
			this.logger.warning(String.format(messages[39], this.getLineNumber(), alias, value, previous));
		} else if (this.verbosity > 0) {
			this.logger.debug(String.format(messages[51], this.getLineNumber(), alias, value));
		}
		return ParseResult.SUCCESS;
	}

	public RuleArg readValueTokens() throws IOException {
		List<String> rhsTokens = IntParser.readRemainingTokens(this.currentTokenizer());
		// One remaining token becomes text and several become a space-separated list, so a b c
		// gives [a, b, c].
		RuleArg result = rhsTokens.size() == 1 ? new TextArg(rhsTokens.get(0)) : new ListArg(' ', rhsTokens);
		return result;
	}

	private ParseResult parseImportFile() {
		try {
			String name = this.nextWord();
			if (CollectionUtil.isBlank(name)) {
				this.recordError(new ParseError(messages[52], this.getLineNumber()));
				return ParseResult.FAILED;
			}
			// The name is recorded before it is resolved, so a missing import still ends up in
			// loadedPaths.
			this.loadedPaths.add(name);
			Path path = Paths.get(name);
			// Relative imports are resolved next to the current file
			if (!path.toFile().exists()) {
				// A name that does not exist as given is resolved beside the current source file.
				path = this.state.getFile().toPath().resolveSibling(path);
				if (!path.toFile().exists()) {
					this.recordError(new ParseError(messages[49] + String.valueOf(path), this.getLineNumber()));
					return ParseResult.FAILED;
				}
			}
			this.logger.info(String.format(messages[64], this.getLineNumber(), path));
			// The new reader becomes active at once: the next token in parseStatements comes from
			// the imported file, and its end of input returns control to this file.
			this.openReader(new BufferedReader(new InputStreamReader(new FileInputStream(path.toFile()), ConfigDefaults.CHARSET)));
		} catch (IOException e) {
			this.logger.error(Log.describe(e));
			return ParseResult.FAILED;
		}
		return ParseResult.SUCCESS;
	}

	private ParseResult parseTitle() throws IOException {
		// The next word replaces defaultName, which otherwise keeps the table value set in the
		// constructor.
		String name = this.nextWord();
		if (name == null) {
			this.recordError(new ParseError(messages[55], this.getLineNumber()));
			return ParseResult.FAILED;
		}
		this.defaultName = name;
		return ParseResult.SUCCESS;
	}

	private ParseResult finishParse() {
		// Node flags are applied only when the state reports a valid tree.
		if (!this.state.isValid()) {
			this.logger.error(messages[73]);
			return ParseResult.FAILED;
		}
		this.applyPending();
		return ParseResult.SUCCESS;
	}

	@NonNull
	public static String decodeName(@Nullable String raw) {
		// Static and shared: returns what storeValue stored, from any instance, until the next
		// parse resets the map.
		return sharedState.getOrEmpty(raw);
	}

	public static boolean storeValue(@Nullable String key, @Nullable String value) {
		// A null key or value is refused with false; otherwise the pair is logged and stored,
		// replacing any earlier value for the key.
		if (key == null || value == null) {
			return false;
		}
		Log.LOGGER.debug(messages[67] + key + messages[61] + value);
		sharedState.put(key, value);
		return true;
	}

	public boolean applyPending() {
		// Does nothing and returns false when RulesManager is disabled. Otherwise it visits the
		// tree from getNode, applying applySetFlag to each visited node cast to SourceNode, and
		// returns the visit's result.
		RulesManager manager = RulesManager.getInstance();
		if (!manager.isEnabled()) {
			return false;
		}
		Consumer<Item> function = node -> RulesManager.applySetFlag((SourceNode) node);
		if (manager.getRevision() > 1) {
			this.logger.debug(messages[33]);
		}
		boolean result = this.getNode().visit(function, null);
		return result;
	}
}
