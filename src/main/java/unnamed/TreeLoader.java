/*
 * Reads a binary scene stream into an Archive in one of two modes, chosen by option flags in the
 * stream's leading Config. In tree mode, parseBuffer reads node definitions and links each Node2
 * under the node its parent id names, or under rootNode. buildTree then turns that tree into
 * nested Directory objects, and loadNode files each following entry into the archive of the node
 * its data offset points to. In incremental mode, two header strings are checked and
 * Archive.readArchive does the reading. parseBuffer resets processedCount and failedCount and
 * entry loading advances them, state keeps the last progress percentage, and the static string
 * table supplies the keys and messages used throughout.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Matrix2;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class TreeLoader extends SceneLoaderBase {
	public int[] counters = new int[12];
	public int mode=0;
	private Workspace owner;
	/**
	 * Root of the tree parseBuffer builds; createParser and getRoot both return this same
	 * instance, and each tree-mode parse replaces its meta and name.
	 */
	protected Node2 rootNode = new Node2();

	@Override
	public Node2 createParser() {
		return rootNode;
	}

	private String baseName2 = "";
	private Options settings2;
	private List<Config> entries = new ArrayList<Config>();
	/**
	 * True when no settings or no hook was given; only the four-argument constructor sets it.
	 */
	private boolean noHandler;

	public List<Config> getEntries() {
		return entries;
	}

	public Node2 getRoot() {
		return rootNode;
	}

	/**
	 * Unlike the four-argument constructor, this leaves baseName2 at its initial value, noHandler
	 * false and state untouched.
	 */
	public TreeLoader(Workspace owner,
			Options settings2) {
		super();
		this.mode = 0;
		for(int i = 0; i<counters.length;i++) counters[i] = 0;

		this.owner = owner;
		this.settings2 = settings2;
	}

	/**
	 * baseName3 becomes baseName2, which names the root node (and every node when the tree option
	 * is set) and is compared with the stream's id field.
	 */
	public TreeLoader(Workspace workspace, Options settings2, String baseName3, MessageSink out) {
		super(out);
		owner = workspace;
		this.settings2 = settings2;
		this.noHandler = (settings2==null || settings2.getHook()==null);
		state.set(0);
		Arrays.fill(counters, 0);
		this.baseName2 = baseName3;
	}

	@Override
	public Archive parseBuffer(BufferedInput b) throws Exception {
		Directory directory = options.directory;
		if(directory==null){
			getErrorReporter().error(strings[3]);
			return null;
		}
		// Both checks report an error and return null instead of throwing, so callers must handle
		// a null archive.
		if(!AppContext4.isAccessible(directory,settings2)){
			getErrorReporter().error(strings[37]);
			return null;
		}
		Archive a2 = null;
		long start = System.currentTimeMillis();
		b.available();

		// A fresh entry list and zeroed counters keep a reused loader from carrying totals over
		// from an earlier parse.
		entries = new ArrayList<Config>();
		processedCount.set(0);
		failedCount.set(0);
		boolean localAllowIds = false;
		boolean hasIncremental = false;
		boolean hasTree = false;
		Config h = new Config();
		long[] acc = new long[10];
		// The leading Config supplies the description, the option rule and the id compared below;
		// if it cannot be read the parse ends with null.
		Config entry = Exporter2.readConfig(b,getErrorReporter());
		if(entry==null) return null;
		description = entry.getString(strings[24],null);
		String rule = (String) entry.get(strings[18]);
		// Each recognised option sets one thing: one lets the id differ from baseName2, one
		// supplies the name, one names every node after baseName2, and one selects incremental
		// mode and reports it.
		if(rule!=null){
			String[] tokens3,tokens = rule.split("");
			for(int i=0; i < tokens.length; i++){
				tokens3 = tokens[i].trim().split("");
				String option = tokens3[0].trim().toLowerCase();
				if(option.equals(strings[33])){
					localAllowIds = true;
				}else if(option.equals(strings[30])){
					if(tokens3.length == 2){
						this.name = tokens3[1].trim();
					}
				}else if(option.equals(strings[43])){
					hasTree = true;
				}else if(option.equals(strings[39])){
					hasIncremental = true;
					getErrorReporter().info(strings[31]);
				}
			}
		}
		// mismatch is true only when differing ids are not allowed and the stream's id, trimmed
		// and lower-cased, differs from baseName2; the root meta stores its negation.
		boolean mismatch = !localAllowIds &&
		!((String) entry.get(strings[41])).toLowerCase().trim().equals(this.baseName2.toLowerCase().trim());
		a2 = options.archive;
		boolean strict = options.strict;
		Color ambient = options.color;
		RenderOptions renderOptions = options.renderOptions;
		Path path = options.path;
		File handle = path!=null?path.toFile():null;
		int level = options.level;
		boolean nomip = options.verbose;

		File handle2 = options.file;
		Path path1 = handle2!=null?handle2.toPath():null;
		Collector imgEntryCollector = null;
		imgEntryCollector = new Collector();
		if(!hasIncremental){//TREE MODE
			rootNode.setMeta(new Config());
			rootNode.setName(this.baseName2);
			Config metaDat = rootNode.getMeta();
			metaDat.set(strings[34], entry);
			Config metaDat2 = new Config();
			metaDat2.set(strings[7], entry.get(strings[21]));
			metaDat.set(strings[8], metaDat2);
			metaDat.set(strings[9],!mismatch);
			List<Node2> browseStack = new ArrayList<Node2>();
			List<Node2> sequenceStack = new ArrayList<Node2>();
			Map<Integer,Node2> mapStack = new HashMap<Integer, Node2>();
			// First pass: one Node2 per readable definition, indexed by id in mapStack, so that a
			// parent appearing later in the stream is still found in the second pass; null
			// definitions are skipped.
			int numNodes = b.readInt();
			for(int i = 0; i<numNodes; i++){
				Config topicDefinition = Archive.readEntry(b,description,name);
				if(topicDefinition==null)continue;
				int nodeId = (int) topicDefinition.get(strings[2]);
				String nodeName = (String) topicDefinition.get(strings[12]);
				int parentId = (int) (topicDefinition.has(strings[49])?topicDefinition.get(strings[28]):Integer.MIN_VALUE);
				Node2 node;
				browseStack.add(node = new Node2());
				node.setMeta(new Config());
				Config meta = node.getMeta();
				meta.set(strings[8], topicDefinition);
				node.setName(hasTree?baseName2:nodeName);
				mapStack.put(nodeId, node);
				// Parentless nodes are only reported here; the linking happens in the next loop.
				if(parentId==Integer.MIN_VALUE){
					getErrorReporter().info(strings[10]+node.getName()+strings[50]+nodeId);
					sequenceStack.add(node);
				}
			}
			// Second pass: a node whose parent id is present and known goes under that parent,
			// otherwise under rootNode. Example: ids 1 (no parent) and 2 (parent 1) give rootNode,
			// then 1, then 2.
			for(Node2 node : browseStack){
				Config meta = node.getMeta();
				Config topicDefinition = (Config) meta.get(strings[8]);
				int dataOffset = (int) topicDefinition.get(strings[22]);
				int originalHeader = topicDefinition.has(strings[28])?((int)topicDefinition.get(strings[28])):Integer.MIN_VALUE;
				Node2 parentDatOffset = null;
				parentDatOffset = originalHeader!=Integer.MIN_VALUE?mapStack.get(originalHeader):null;
				if(parentDatOffset!=null){
					parentDatOffset.addChild(node);
				}else{
					rootNode.addChild(node);
				}
			}
			// buildTree fills this with each Node2's Archive as value and its Directory as note;
			// loadNode reads both back.
			Config listOfExceptions = new Config();
			Archive root = buildTree(a2, rootNode, owner, directory, ambient, nomip, strict,getErrorReporter(), listOfExceptions);
			if(root!=null)root.attach(this);
			settings.set(strings[27],root);
			a2 = root;
			rootNode.applyNames(true);
			getErrorReporter().info(strings[46]);
			// A leading boolean picks how the entry loop ends: with a count, after that many
			// entries; without one, when the buffer has no bytes left. Either way it also stops
			// when loadNode returns null or processedCount exceeds level; with level 100 the loop
			// breaks after the 101st entry is added.
			boolean npAware = b.readBoolean();
			int n2 = npAware?b.readInt():0;
			if(npAware){
				getErrorReporter().log(ReportLevel.INFO, new Messages(strings[4], n2));
			}
			while(npAware?(n2-- > 0):(b.available() > 0)){
				if(processedCount.get()>level)break;
				loadNodeCollect(b,imgEntryCollector,this.progressListener,getErrorReporter());
				Entry outputImg = loadNode(b, description,name,path1,transform,renderOptions,handle,options.localIndex,nomip,strict,null,settings2,mapStack,rootNode,listOfExceptions,getErrorReporter(),acc,h,processedCount,failedCount);
				if(outputImg==null)break;
			}
			getErrorReporter().log(ReportLevel.INFO, new Messages(strings[14], processedCount));
			// h holds, per entry id, how many entries loadNode added; one info line is logged per
			// id.
			for(Object o : h.entries()){
				Map.Entry<?, ?> idCount = (Map.Entry<?, ?>) o;
				int nodeId = (Integer) idCount.getKey();
				int count = (Integer) idCount.getValue();
				getErrorReporter().log(ReportLevel.INFO, new Messages(strings[11], Entry.describe(nodeId), count));
			}
			getErrorReporter().log(ReportLevel.INFO, new Messages(strings[38], getFailedCount()));
			long elapsed = (System.currentTimeMillis()-start)/1000L;
			long seconds = elapsed - 60L*(elapsed/60L);
		}else{//Incremental Mode
			// Incremental mode: both header strings must match, ignoring case, or the parse
			// returns null; the archive from the options, if any, is attached before readArchive
			// extends or replaces it.
			String magic2 = b.readUTF();
			if(!strings[1].equalsIgnoreCase(magic2))return null;
			String magic3 = b.readUTF();
			if(!strings[6].equalsIgnoreCase(magic3))return null;
			if(a2!=null)a2.attach(this);
			a2 = Archive.readArchive(b, description, name, a2, 
					hasTree?baseName2:null, 
					rootNode.getAttributes(), 
					ambient,
					directory,
					nomip,strict,localAllowIds,
					path1,transform,
					renderOptions,
					handle,options.localIndex,getErrorReporter(),progressListener,acc,h,processedCount,
					failedCount,imgEntryCollector);
			settings.set(strings[15], a2);
		}
		Category cat = Category.of(directory.getArchive());
		Options options2 = a2.getOwnerOptions();
		// When the options name an output file, an export descriptor is prepared carrying the
		// description, the name and whether incremental mode was used.
		if(handle2!=null){
			exportDescriptor = ModelWriterFactory.create(handle2.toPath(), cat, options2);
			exportDescriptor.format = ExportFormat.MSZ.toString();
			exportDescriptor.title = description;
			exportDescriptor.subtitle = name;
			exportDescriptor.flagged = hasIncremental;
		}
		return a2;
	}


	/** Last whole percentage of the read reported. */
	protected final AtomicInteger state = new AtomicInteger();
	/** Placement applied to each entry read, or null. */
	protected Matrix2 transform;
	/** State of the model written after the load (options' file), or null. */
	protected ItemState exportDescriptor;

	/** What the load left: the archive read, under its key. */
	public Config getResult() {
		return settings;
	}

	/** The bytes of the file read, as loadBytes read them; null before. */
	public byte[] getSourceBytes() {
		return header != null ? header.bytes : null;
	}

	/** The files the model refers to and where they go; the native format refers to none. */
	public Map<Path, Path> getPathMap() {
		return new HashMap<>();
	}

	/** Reports the read's progress (once per whole percent) before the next entry is read. */
	private void loadNodeCollect(BufferedInput b, Collector collector, BiConsumer<Long, Long> listener, MessageSink reporter) {
		ProgressState progress = new ProgressState();
		// Seeded with the last reported percent and stored back afterwards, so each call compares
		// against the previous one.
		progress.setPercent(state.get());
		updateProgress(b, progress, listener, reporter);
		state.set(progress.getPercent());
	}

	public static final String keyV,keyY,keyZ,keyW,keyX;
	
	/**
	 * Counts entries loadNode added (it receives this as imgOkNo); parseBuffer also checks it
	 * against level.
	 */
	private AtomicInteger processedCount = new AtomicInteger(0); 
	/**
	 * Counts entries that came back null or unusable from the factory.
	 */
	private AtomicInteger failedCount = new AtomicInteger(0);
	
	public int getProcessedCount() {
		return processedCount.get();
	}
	
	public int getFailedCount() {
		return failedCount.get();
	}
	/**
	 * Creates one entry from the stream and files it. Returns null when creation throws or yields
	 * null; an unusable entry is counted as failed and returned unadded, and an entry whose id is
	 * outside Workspace.allowedIds is reported and returned unadded. Otherwise it is transformed,
	 * given the target node's prefix and postfix, counted, then handed to the options' hook or
	 * added to the node's archive. When acc is given, slots 0 to 5 accumulate nanoseconds for
	 * creation, transform, lookup, table read, naming and adding.
	 */
	@Nullable
	public static Entry loadNode(BufferedInput b, String base, String name, @Nullable Path directHandle,
			Matrix2 mat, RenderOptions ro,
			File pool, @Nullable Map<String,List<ZipEntryRef>> localIndex, boolean npAware,
			boolean strict,Directory root,Options options3,
			Map<Integer,Node2> nodeLookup,Node2 rootNode,
			Config exceptionSet,@NonNull MessageView errorReporter,
			long[] acc,Config imgEntryCollector,@NonNull AtomicInteger imgOkNo,
			@NonNull AtomicInteger failedCount) {
		long t2 = System.nanoTime();
		final int L0 = 1000;
		Entry e2 = null;
		try {
			e2 = EntryFactory.create(b, options3, base, name, directHandle);
		} catch (Exception e) {
			errorReporter.log(e);
			return null;
		}
		if(e2==null){
			errorReporter.log(LogLevel.ERROR,strings[36]);
			failedCount.incrementAndGet();
			return e2;
		}else if(!e2.isUsable()){
			errorReporter.log(new Messages(strings[17],e2.toString()));
			failedCount.incrementAndGet();
			return e2;
		}else if(Workspace.allowedIds!=null && !Workspace.allowedIds.contains(e2.getId())){
			errorReporter.log(new Messages(strings[25],e2.getId(), e2));
			return e2;
		}
		if(acc!=null)acc[0] += ((System.nanoTime()-t2));
		long t3 = System.nanoTime();
		if(mat!=null){
			e2.applyTransform(mat);
		}
		if(acc!=null)acc[1]+=(System.nanoTime()-t3);
		t3 = System.nanoTime();
		final Archive localArchive;
		// A given directory supplies the archive and skips node lookup; tree mode passes null, so
		// the node is found by the entry's data offset.
		if(root!=null){
			localArchive = root.getArchive();
		}else{
			Node2 childNode = nodeLookup.get((int)e2.getDataOffset());
			// Unknown offset: fall back to rootNode, or to its first child when the root meta has
			// the id-check key, whatever its value, and the root has children.
			if(childNode==null){
				childNode = rootNode;
				Config meta = rootNode.getMeta();
				if(meta!=null&&meta.has(strings[9])&&rootNode.hasChildren()){
					childNode = rootNode.getChild(0);
				}
			}
			if(acc!=null)acc[2]+=(System.nanoTime()-t3);
			long t4 = System.nanoTime();
			localArchive = (Archive) exceptionSet.get(childNode);
			root = (Directory) exceptionSet.note(childNode);
			if(acc!=null)acc[3]+=(System.nanoTime()-t4);
			t3 = System.nanoTime();
			// Prefix and postfix come from the target node's meta; only non-blank ones are set,
			// the prefix joined with the entry's own suffix.
			final String prefix = childNode.getMeta().getString(strings[29],"");
			final String postfix = childNode.getMeta().getString(strings[45],"");
			if(!CollectionUtil.isBlank(prefix)) e2.setAttribute(strings[32],prefix+""+e2.getSuffix(),false);
			if(!CollectionUtil.isBlank(postfix)) e2.setAttribute(strings[44],postfix,false);
		}
		if(acc!=null)acc[4]+=(System.nanoTime()-t3);
		t3 = System.nanoTime();
		int ioSize = (int) e2.getLength();
		imgOkNo.incrementAndGet();
		// On the hook path the hook receives the directory rather than the archive, and the entry
		// is not added to localArchive here.
		if(npAware && options3!=null && options3.getHook()!=null){
			options3.getHook().apply(e2, root, ro, strict, ioSize,pool,localIndex);
		}else localArchive.addEntry(e2);
		e2.finishLoading();
		
		if(acc!=null)acc[5]+=(System.nanoTime()-t3);
		// Increments the per-id count that parseBuffer logs after the loop.
		if(imgEntryCollector!=null)imgEntryCollector.set(e2.getId(),imgEntryCollector.getInt(e2.getId(),0)+1);
		
		// Every 10000 added entries, a debug line reports the running total.
		if(imgOkNo.get()%(10*L0)==0)Log.logger.debug(strings[48]+imgOkNo.get());
		return e2;
	}

	@Override
	public void parseLines(InputStreamReader fileReader) throws Exception {}

	/**
	 * Recursively creates one Directory per Node2 under parent, records each node's archive and
	 * directory in exceptionSet, and returns the archive of the top directory created; it returns
	 * null if src or parent is null. A node flagged to be skipped that has exactly one child is
	 * replaced by that child. For a parentless node with one child, one key is removed from the
	 * child's header properties and the result is written back under another key. Only the top
	 * call passes archive2; children get null.
	 */
	public static Archive buildTree(Archive archive2,Node2 src, Workspace owner2, Directory parent, Color ambient,boolean tags,boolean strict,@NonNull MessageView errorReporter,Config exceptionSet){
		Archive cc = null;
		Directory currentNode = null;
		if(src == null || parent == null)return null;
		boolean skipNode = src.getMeta().getBoolean(strings[19],false);
		boolean singleton = src.hasSingleChild();
		if(skipNode && singleton){
			return buildTree(archive2,src.getChildren().get(0), owner2, parent, ambient,tags,strict,errorReporter,exceptionSet);
		}else if(singleton && src.getParent()==null){
			Config header = (Config) src.getChildren().get(0).getMeta().get(strings[0]);
			String header2 = header!=null?(String)header.get(strings[42]):null;
			PropertyStore p = new PropertyStore();
			if(header2!=null)p.parse(header2);
			p.remove(strings[13]);
			if(header!=null)header.set(strings[5],p.toLineString());
		}
		currentNode = Directory.create(archive2,(Config) src.getMeta().get(strings[8]), owner2, src.getName(), src.getAttributes(), ambient, parent, tags, strict);
		cc = currentNode.getArchive();
		exceptionSet.setWithNote(src,cc,currentNode);
		if(src.getChildren()!=null){
			for(Object child : src.getChildren()){
				buildTree(null,(Node2) child, owner2, currentNode, ambient, tags,strict,errorReporter,exceptionSet);
			}
		}
		return cc;
	}

	/**
	 * Keys and messages used across the class, indexed by position; filled once by the static
	 * block.
	 */
	private static final String[] strings;

	static{
		String[] decoded = new String[51];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 10;
		int pos = -1;
		int key = 2;
		boolean lastPart = false;
		// string table: XOR-masked entries, each after the first preceded by its length character
		while(true){
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			// Each chunk of chunkLength characters is XORed position by position with key ^ mask,
			// where mask cycles through seven values by the index within the chunk.
			char[] chars = data.substring(pos, pos+chunkLength).toCharArray();
			int index = 0;
			do{
				int mask;
				switch(index % 7){
				case 0:
					mask = 77;
					break;
				case 1:
					mask = 98;
					break;
				case 2:
					mask = 17;
					break;
				case 3:
					mask = 103;
					break;
				case 4:
					mask = 30;
					break;
				case 5:
					mask = 21;
					break;
				default:
					mask = 5;
					break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			}while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			// The character after a chunk gives the next chunk's length; pos is stepped past it by
			// the increment at the top of the loop.
			pos += chunkLength;
			if(pos < dataLength){
				chunkLength = data.charAt(pos);
				continue;
			}
			// When the first data runs out, a second pass starts with a new key and a new first
			// length; when that also runs out, the table is complete.
			if(lastPart)break;
			data = "";
			dataLength = data.length();
			chunkLength = 9;
			pos = -1;
			key = 44;
			lastPart = true;
		}
		strings = decoded;
		// Five table entries are exposed as public constants.
		keyV = strings[26];
		keyY = strings[23];
		keyZ = strings[16];
		keyW = strings[40];
		keyX = strings[35];
	}

	/**
	 * Groups zip entries by the path component that follows a marker directory. Example: for
	 * a/M/p/x/y.png, where M matches the marker, key p gets a ref with relative path x/y.png.
	 * Entries without the marker, with nothing after it, or with nothing after the key component
	 * (such as M/p) are skipped. Returns null for a null file, a zip that cannot be opened, or
	 * when no entry qualifies.
	 */
	public static Map<String, List<ZipEntryRef>> indexZip(@NonNull File handle) {
		if(handle==null)return null;
		Map<String, List<ZipEntryRef>> key = null;
		final ZipFile zz;
		if((zz = FileUtil.openZip(handle))==null)return null;
		Enumeration<? extends ZipEntry> children = zz.entries();
		while(children.hasMoreElements()){
			ZipEntry ze = children.nextElement();
			final Path s = Paths.get(ze.getName());
			String zeParent = null;
			int from = -1;
			for(int i=0;i<s.getNameCount();i++){
				if(s.getName(i).toString().equals(strings[47])){
					if(i < s.getNameCount()-1){
						zeParent = s.getName(i+1).toString();
					}
					from = i+2;
					break;
				}
			}
			if(from==-1||zeParent==null||from>=s.getNameCount())continue;
			final Path zeImgName2 = s.subpath(from, s.getNameCount());
			List<ZipEntryRef> entries3;
			if((entries3=key!=null?key.get(zeParent):null)==null){
				if(key==null){
					key= new HashMap<String, List<ZipEntryRef>>();
				}
				key.put(zeParent, entries3 = new ArrayList<ZipEntryRef>());
			}
			entries3.add(new ZipEntryRef(ze,zeImgName2));
		}
		// A failed close is logged, and the index built so far is still returned.
		try{
			zz.close();
		}catch(IOException e){
			Log.logger.error(strings[20]);
			Log.logger.error(Log.stackTraceOf(e));
		}
		return key;
	}
}
