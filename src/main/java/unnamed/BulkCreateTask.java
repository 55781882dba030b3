/*
 * Runs a background pass that asks SliceBuilder.buildPath for one entry per point/options pair and
 * stores a model string and a numbered marker on each entry it gets. The constructor copies the
 * pairs and initial results and sizes the processed and failed flags to match. doInBackground then
 * visits the pairs in list order and skips any pair already flagged as processed. With symmetry
 * on, each built entry is enlarged by Settings2.margin into an exclusion entry appended to
 * results, and later pairs whose point falls inside it are flagged so they get no pass of their
 * own. Status messages go through the workspace's ActionHandler, which cancelTask also uses.
 */
package unnamed;

import spatial.Mode;
import spatial.RouteEntry;
import geometry.Point33;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

@Deprecated
public class BulkCreateTask extends BackgroundTask {

	/**
	 * Set only when a Workspace instance exists at construction; doInBackground and cancelTask
	 * both call it for every message.
	 */
	private ActionHandler taskService;
	/**
	 * Opened at the start of doInBackground, then updated and closed at its end, or closed by
	 * cancelTask.
	 */
	private MessageView taskHandle;
	private Options project;

	private List<Pair<Point33, Options>> pairs;
	/**
	 * Indexed in parallel with pairs; set after a pair's own pass and also for later pairs covered
	 * by an earlier exclusion entry.
	 */
	private boolean[] processed;
	/**
	 * True only for pairs whose buildPath call returned null.
	 */
	private boolean[] failed;
	private boolean useSymmetry;
	private boolean keepHistory;
	private boolean mergeResults;
	private boolean sortByDistance;
	
	private boolean combine;
	private int mode;
	/**
	 * Gets a PlacedEntry for every entry built in this run, kept apart from results.
	 */
	private List<ResultEntry> partialResults;
	private List<ResultEntry> results;

	
	/**
	 * Returns the live list that every buildPath call receives and that symmetry passes append
	 * exclusion entries to.
	 */
	public List<ResultEntry> getResults() {
		return results;
	}

	/**
	 * Both lists are copied, so later caller changes have no effect here; initialResults may be
	 * null, but pairs may not, and the flag arrays take their size from the copy.
	 */
	public BulkCreateTask(Options project, List<Pair<Point33, Options>> pairs, List<ResultEntry> initialResults, boolean combine, int mode, boolean useSymmetry, boolean keepHistory, boolean mergeResults, boolean sortByDistance, ProgressPanel progressPanel) {
		super(progressPanel);
		this.project = project;
		
		if(Workspace.getInstance() != null) 
			this.taskService = Workspace.getInstance().getActionHandler();
		
		this.pairs = new ArrayList<>();
		this.pairs.addAll(pairs);
		
		this.results = new ArrayList<>();
		if(initialResults != null)
			this.results.addAll(initialResults);
		
		this.processed = new boolean[this.pairs.size()];
		this.failed = new boolean[this.pairs.size()];
		this.partialResults = new ArrayList<>();
		
		this.combine = combine;
		this.mode = mode;
		this.useSymmetry = useSymmetry;
		this.keepHistory = keepHistory;
		this.mergeResults = mergeResults;
		this.sortByDistance = sortByDistance;
	}
	
	@Override
	public Integer doInBackground() {

		int n;
		super.doInBackground();
		
		setProgress(0);
		this.taskHandle = this.taskService.showMessage(strings[1], 0);
		
		if(this.progressPanel != null) {
			this.progressPanel.updateState(true, true, true, Messages.get(strings[2]), 0);
			// Lets the progress panel cancel this task through an ExecuteAction.
			ExecuteAction action = new ExecuteAction(this, "");
			this.progressPanel.setCancelAction(action);
		}
		
		// The target folder is looked up once, from the owner's directory for the repository
		// archive, and reused for every pair.
		Archive workspace = project.getRepository().getArchive(true);
		OwnerInfo owner = project.getOwnerInfo();
		Directory currentFolder = owner.getDirectory(workspace.getId());
		
		if(0 != 0) {
			int percent = (int) Math.min((float) 1 /  1 * 100, 100);
			Log.logger.error(strings[9]);
			
			updateProgress(Math.min(percent, 100));
			publish(Math.min(percent, 100));
			
			if(progressPanel != null)
				progressPanel.setContentVisible(false);
			
			return null;
		}
	
		// Starts at 1 and grows only after a successful build, so built entries get markers
		// numbered 1, 2, 3 and a failed pair does not use up a number.
		int numProcessed = 1;
		int curIndex = 0;
		
		// One options object serves every pass; only its target changes per pair through
		// setTarget.
		ExportOptions options2 = new ExportOptions(null, true, 0, 0.5);
		options2.setDefaults(AppContext4.getDefaults());
		options2.path = Paths.get(project.getPath());
		options2.context = null;
		options2.interactive = false;
		options2.context = null;
		options2.keepHistory = keepHistory;
		options2.mergeResults = mergeResults;
		
		boolean conditionCheck = false;
		
		while(!conditionCheck) {
			// Checked before any work in the pass, so a cancel stops between pairs and leaves the
			// task idle.
			if(isAborted()) {
				setIdle(true);
				return null;
			}
			else
				setIdle(false);
			
			String markerId = strings[4] + numProcessed;
			
			Pair<Point33, Options> curpair = pairs.get(curIndex);
			options2.setTarget(curpair.getKey(), curpair.getValue());
			// A null result means the build failed for this pair.
			Entry addedEntry = SliceBuilder.buildPath(options2, results, combine, mode , currentFolder, null, sortByDistance, true, true, true, false, "");
			
			if(addedEntry != null) {
				AbstractModel model = addedEntry.createModel(options2.getDescriptor(), results, combine, mode);
				if(model != null) {
					addedEntry.setProperty(strings[5], (Object) model.toString(), false);
				}
				addedEntry.setMarker(markerId, true);
				partialResults.add(new PlacedEntry(addedEntry, addedEntry.getFrame())); 
				
				if(useSymmetry) {
					Entry symmetricalEntry = null;
					if(addedEntry instanceof IntReading) {
						IntReading r = (IntReading )  addedEntry;
						// The center stays and the radius grows by the margin fraction: radius 5
						// with a margin of 0.1 gives 5.5.
						double radius = (1 + Settings2.margin) * r.getRadius(false);
						symmetricalEntry = new IntReading(null, project);
						((IntReading) symmetricalEntry).set(r.getCenter(false), radius);
					}
					else {
						// Any entry that is not an IntReading is handled as a DoubleReading: both
						// end points are kept and the radius is half the length scaled by the
						// margin, so length 10 with margin 0.1 gives 5.5.
						DoubleReading d = (DoubleReading) addedEntry;
						double r = (1 + Settings2.margin) * d.getLength(false) / 2;
						symmetricalEntry = new DoubleReading(null, project);
						((DoubleReading) symmetricalEntry).set(d.getPoint(0, false), d.getPoint(1, false), r);
					}
					
					if(symmetricalEntry != null) {
						symmetricalEntry.initialize();
						// Links the exclusion entry back to the entry it was made from.
						symmetricalEntry.setProperty(strings[7], addedEntry, false);
						results.add(new RouteEntry(symmetricalEntry, Mode.EXCLUDE));
						// Pending points inside the symmetrical entry need no own pass
						for(int i = curIndex + 1; !(0 != 0); i++) {
							if(i >= pairs.size())
								break;
							
							if(!processed[i]) {
								Pair<Point33,Options> currentPair = pairs.get(i);
								// Each pending point is moved into the exclusion entry's frame
								// before the containment test.
								Point33 targPoint = AppContext4.transform(currentPair.getKey(), currentPair.getValue(), symmetricalEntry.getFrame());
								boolean hit = symmetricalEntry.contains(targPoint.getX(), targPoint.getY(), targPoint.getZ());
								if(hit) {
									// A covered pair counts as processed but keeps its failed flag
									// at false.
									processed[i] = true;
								}
							}
						}
					}
				}
				
				failed[curIndex] = false;
				numProcessed++;
			}
			else {
				failed[curIndex] = true;
			}
			
			// Set whether the build succeeded or not, so no pair gets a second pass.
			processed[curIndex] = true;
			curIndex++;
			
			setIdle(true);
			
			// Refresh state
			boolean alldone = true;
			// Moves curIndex forward to the next unprocessed pair; when none remains, alldone
			// stays true and the loop ends.
			for(int i = curIndex; !(0 != 0); i++) {
				if(i >= pairs.size()) {
					break;
				}
					
				if(!processed[i]) {
					alldone = false;
					curIndex = i;
					break;
				}
			}
			
			if(!alldone || 0 != 0) {
				// Progress follows the list position, including skipped pairs: 8 pairs with
				// curIndex at 2 give 25.
				n = (int) (100f * curIndex / pairs.size());
				
				if(n % 1 == 0 && n != 0) {
					updateProgress(Math.min(n, 100));
					publish(Math.min(n, 100));
				}

				updateProgress(Math.min(n, 100));
				Log.logger.debug(strings[3] + curIndex);
				
				if(curIndex >= pairs.size()) {
					break;
				}
			}
			else
				conditionCheck=true;
		}
		
		// Runs only after the loop ends normally; an abort returns earlier and leaves the message
		// open.
		setProgress(Math.min(100, 100));
		if(progressPanel != null)
			progressPanel.setContentVisible(false);

		ActionListener runOnReady = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};
		
		// Marks the message complete before closing it and showing the final notification.
		taskService.updateMessage(taskHandle, strings[6], 100);
		taskService.closeMessage(taskHandle);
		taskService.showNotification(strings[0], runOnReady);

		return null;
	}
	
	@Override
	public void cancelTask() {
		super.cancelTask();
		
		if(progressPanel != null)
			progressPanel.setContentVisible(false);
		
		taskService.closeMessage(taskHandle);
		taskService.showMessage(strings[8]);
	}
	
	/**
	 * Message text, marker prefix and property names, looked up by position and filled once by the
	 * static initializer.
	 */
	private static final String[] strings;
	
	static {
		
		final String[] Strings = new String[10];
		int count = 0;

		// Two encoded blocks; every segment is followed by the length of the next one
		String block = "";
		int length = block.length();
		int segmentLength = 20;
		int key = 54;
		int pos = -1;
		boolean lastBlock = false;

		while(true) {
			// An empty block ends parsing and fills every remaining slot with an empty string, so
			// no element is left null.
			if (block.isEmpty()) { java.util.Arrays.fill(Strings, count, Strings.length, ""); break; }
			pos++;
			// pos first steps over the length character that precedes each segment.
			Strings[count++] = decode(block.substring(pos, pos + segmentLength).toCharArray(), key);
			pos += segmentLength;
			if(pos < length) {
				segmentLength = block.charAt(pos);
				continue;
			}
			if(lastBlock)
				break;
			block = "";
			length = block.length();
			segmentLength = 26;
			key = 32;
			pos = -1;
			lastBlock = true;
		}

		strings = Strings;
	}

	/**
	 * XORs each character in place with key ^ mask, where mask cycles through seven fixed values
	 * by position modulo 7, then interns the result.
	 */
	private static String decode(final char[] cArray, int key) {
		int mask;
		int u = 0;
		do {
            switch(u % 7) {
                case 0: {
                    mask = 63;
                    break;
                }
                case 1: {
                    mask = 36;
                    break;
                }
                case 2: {
                    mask = 97;
                    break;
                }
                case 3: {
                    mask = 42;
                    break;
                }
                case 4: {
                    mask = 34;
                    break;
                }
                case 5: {
                    mask = 103;
                    break;
                }
                default: {
                    mask = 93;
                    break;
                }
            }
            cArray[u] = (char)(cArray[u] ^ (key ^ mask));
            u++;
		} while(u < cArray.length);
		
		return new String(cArray).intern();
	}
	
}
