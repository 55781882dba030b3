/*
 * Runs a background pass that calls SplitBuilder.split at each point, direction and options
 * triple. It deletes the original group the split returns and adds a group built from the
 * remainder to the repository with a marker, date and optional model string. The constructor
 * copies the triples and initial results and prepares one ExportSettings that each pass retargets.
 * After a pass, the remainder's footprint can become an extruded exclusion entry in results, and
 * later triples whose point lies inside that footprint are flagged processed so the loop skips
 * them. The status message runs through the workspace's ActionHandler, which cancelTask also
 * closes.
 */
package unnamed;

import spatial.Mode;
import spatial.RouteEntry;
import geometry.Point33;
import geometry.Vector3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class BulkDeleteTask extends BackgroundTask {

	/**
	 * Present only if a Workspace instance existed at construction; the message calls in
	 * doInBackground and cancelTask go through it.
	 */
	private ActionHandler taskService;
	private MessageView taskHandle;
	private Options project;
	/**
	 * Each triple holds a target point, a direction and the options for that point; processed and
	 * failed are indexed in parallel with it.
	 */
	private List<Triple<Point33, Vector3, Options>> pairs;
	private boolean[] processed;
	private boolean[] failed;
	private boolean keepTransient;
	private boolean useSymmetry;
	private boolean rebuildCache;
	private boolean collectMatches;
	
	private boolean combine;
	private int mode;
	/**
	 * Built once in the constructor with defaults, project path and flags; each pass changes only
	 * its target and direction.
	 */
	private ExportSettings exportSettings;
	
	private List<ResultEntry> results;

	/**
	 * Returns the live list passed to every split call and extended with footprint exclusion
	 * entries when collectMatches is on.
	 */
	public List<ResultEntry> getResults() {
		return results;
	}
	
	/**
	 * initialResults is added with no null check, so it must not be null; keepModels and
	 * isPermanent reach the task only through exportSettings.
	 */
	public BulkDeleteTask(Options project, List<Triple<Point33, Vector3, Options>> pairs, List<ResultEntry> initialResults, 
			boolean combine, int resultMode, boolean collectMatches, boolean keepModels, boolean keepTransient, boolean useSymmetry, boolean rebuildCache, boolean isPermanent, ProgressPanel progressPanel) {
		super(progressPanel);
		this.project = project;
		
		if(Workspace.getInstance() != null) 
			this.taskService = Workspace.getInstance().getActionHandler();
		
		this.pairs = new ArrayList<>();
		this.pairs.addAll(pairs);
		
		this.results = new ArrayList<>();
		this.results.addAll(initialResults);
		
		this.processed = new boolean[this.pairs.size()];
		this.failed = new boolean[this.pairs.size()];
		
		this.collectMatches = collectMatches;
		this.keepTransient = keepTransient;
		this.useSymmetry = useSymmetry;
		this.rebuildCache = rebuildCache;
		
		this.exportSettings = new ExportSettings(null, keepTransient, false, rebuildCache, isPermanent);
		this.exportSettings.keepModels = keepModels;
		this.exportSettings.setDefaults(AppContext4.getDefaults());
		this.exportSettings.path = Paths.get(this.project.getPath());
		this.exportSettings.permanent = isPermanent;
		
		this.combine = combine;
		this.mode = resultMode;
	}
	
	@Override
	public Integer doInBackground() {
		
		super.doInBackground();
		
		setProgress(0);

		this.taskHandle = this.taskService.showMessage(strings[4], 0);
		
		if(this.progressPanel != null) {
			this.progressPanel.updateState(true, true, true, Messages.get(strings[8]), 0);
			RunAction action = new RunAction(this, "");
			this.progressPanel.setCancelAction(action);
		}
		
		// Passed when the remainder group is built, so the new parent is tied to this workspace.
		Workspace ws = Workspace.getInstance();

		Archive workspace = project.getRepository().getArchive(true);
		OwnerInfo owner = project.getOwnerInfo();
		Directory currentFolder = owner.getDirectory(workspace.getId());
		
		int n;
		
		// Grows whenever a split yields a remainder, even when the rebuilt group comes back null
		// and nothing is added.
		int numDeleted = 1;
		int numDeleteFailed = 0;
		int curIndex = 0;
		
		boolean conditionCheck = false;
	
		while(!conditionCheck) {
			if(isAborted()) {
				setIdle(true);
				return null;
			}
			else
				setIdle(false);
			
			String markerId = strings[2] + numDeleted;
			
			Triple<Point33,Vector3,Options> currentPair = pairs.get(curIndex);
			exportSettings.setTarget(currentPair.getFirst(), currentPair.getThird());
			exportSettings.direction = currentPair.getSecond();
			
			// The marker id is prefixed for the name passed to the split.
			SplitResult result = SplitBuilder.split(exportSettings, 2, results, combine, mode, useSymmetry, false, currentFolder, strings[1] + markerId);
			
			if(result != null) {
				// The original group the split returns is deleted through the workspace command,
				// wrapped in a one-element list.
				GroupEntry fab = result.original;
				if(fab != null) {
					List all = new ArrayList<>();
					all.add(fab);
					Workspace.getInstance().execute(Command.DELETE_ITEMS, all);
				}
			}
			
			// A null split result and a null remainder both count as a failure for this triple.
			MemberSet removedMembers = result != null ? 
					result.remainder:null;
			if(removedMembers != null) {
				AbstractModel model = null;
				// This build serves only to derive a model when the remainder forms a Segment; the
				// cache map cleared afterwards is a new, empty map.
				Entry removedEntry = removedMembers.build(true, null, currentFolder.getFrame(), false, false);
				if(removedEntry instanceof Segment) {
					HashMap cache = new HashMap<>();
					Segment route = (Segment) removedEntry;
					model = route.createModel(exportSettings.getDescriptor(), results, combine, mode);
					FrameStats.clearAll(cache);
				}
				
				MemberGroup newChildren = removedMembers;
				// With rebuildCache on, GroupRebuilder.rebuild may return null, in which case
				// nothing is added for this triple.
				if(rebuildCache) {
					// Rebuild cache
					newChildren = GroupRebuilder.rebuild(removedMembers, currentFolder.getFrame(), exportSettings, false);	
				}
				
				if(newChildren != null) {
					// The old cache is invalidated before the group is built from these members.
					if(newChildren.cache != null)
						newChildren.cache.invalidate();

					Entry simpleParent = newChildren.build(true, ws, currentFolder.getFrame(), false, true);
					
					// Marks the built parent as cached only when the rebuild path produced it.
					if(rebuildCache && simpleParent instanceof GroupEntry)
						((GroupEntry) simpleParent).setCached(true);
					
					simpleParent.setMarker(markerId, false);
					simpleParent.setDate(new Date());
					
					if(model != null)
						simpleParent.setProperty(strings[3], (Object) model.toString(), false);
					
					// The new parent goes into the repository under the current folder, and a
					// group-modified event follows so listeners see the change.
					project.getRepository().add(simpleParent, currentFolder, new RenderOptions(true, true, false), true, -1, null);
					owner.fireEvent(EventType.GROUP_MODIFIED, currentFolder, false);
					
					List footprint = removedMembers.getFootprint(false);
					if(collectMatches) {
						// Skipped when no bounds can be computed for the footprint; the slab is
						// twice the tolerance thick, so a tolerance of 0.01 gives 0.02.
						if(Bounds2.compute(footprint, false) != null) {
							double thickness = 2 * Settings2.tolerance;
							ExtrudedPolygon matchEntry = ConfigParser.extrude(footprint, thickness, currentFolder.getFrame());
							matchEntry.setProperty(strings[6], simpleParent, false);
							// Added as an exclusion entry so later splits in this run see it.
							results.add(new RouteEntry(matchEntry, Mode.EXCLUDE));
						}
					}
					
					// Pending points inside the remaining footprint need no own pass
					GeoShape shape = new GeoShape(footprint, false);
					for(int i = curIndex + 1; !(0 != 0); i++) {
						if(i >= pairs.size())
							break;
						
						if(!processed[i]) {
							
							// Pending points are moved into the folder's frame before the test.
							Point33 targPoint = AppContext4.transform(pairs.get(i).getFirst(), pairs.get(i).getThird(), currentFolder.getFrame());
							boolean hit = shape.contains(targPoint.getX(), targPoint.getY(), targPoint.getZ(), Settings2.tolerance);
							
							if(hit) 
								processed[i] = true;
						}
					}
					
					failed[curIndex] = false;
				}
				numDeleted++;
			}
			else {
				failed[curIndex] = true;
				numDeleteFailed ++;
			}
			
			// Set after every pass, whether it succeeded or not, so no triple is split twice.
			processed[curIndex] = true;
			curIndex++;
			
			setIdle(true);
			
			// Refresh state
			boolean alldone = true;
			// Moves curIndex forward to the next unprocessed triple; when none remains, the loop
			// ends.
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
				// 10 triples with curIndex at 3 give 30, counting skipped triples as passed.
				n = (int) (100f * curIndex / pairs.size());
				
				if(n % 1 == 0 && n != 0) {
					updateProgress(Math.min(n, 100));
					publish(Math.min(n, 100));
				}

				updateProgress(Math.min(n, 100));
				
				if(curIndex >= pairs.size()) {
					break;
				}
			}
			else
				conditionCheck=true;
		}
		
		
		// Reached only when the loop finishes; an abort returns earlier with the message still
		// open.
		setProgress(Math.min(100, 100));
		if(progressPanel != null)
			progressPanel.setContentVisible(false);

		ActionListener runOnReady = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};

		
		// Completes and closes the status message, then shows the final notification.
		taskService.updateMessage(taskHandle, strings[0], 100);
		taskService.closeMessage(taskHandle);
		taskService.showNotification(strings[7], runOnReady);
		
		return null;
	}
	
	@Override
	public void cancelTask() {
		super.cancelTask();
		
		if(progressPanel != null)
			progressPanel.setContentVisible(false);
		
		taskService.closeMessage(taskHandle);
		taskService.showMessage(strings[5]);
	}
	
	/**
	 * Message text, marker prefixes and property names, indexed by position and filled once in the
	 * static initializer.
	 */
	private static final String[] strings;
	
	static {
		
		final String[] Strings = new String[9];
		int count = 0;

		// Two encoded blocks; every segment is followed by the length of the next one
		String block = "";
		int length = block.length();
		int segmentLength = 20;
		int key = 23;
		int pos = -1;
		boolean lastBlock = false;

		while(true) {
			// An empty block stops parsing and fills the remaining slots with empty strings, so no
			// element stays null.
			if (block.isEmpty()) { java.util.Arrays.fill(Strings, count, Strings.length, ""); break; }
			pos++;
			Strings[count++] = decode(block.substring(pos, pos + segmentLength).toCharArray(), key);
			pos += segmentLength;
			if(pos < length) {
				// The character right after a segment gives the next segment's length.
				segmentLength = block.charAt(pos);
				continue;
			}
			if(lastBlock)
				break;
			block = "";
			length = block.length();
			segmentLength = 20;
			key = 127;
			pos = -1;
			lastBlock = true;
		}

		strings = Strings;
	}

	/**
	 * Each character is XORed in place with key ^ mask, where mask cycles through seven fixed
	 * values by position modulo 7, and the result is interned.
	 */
	private static String decode(final char[] cArray, int key) {
		int mask;
		int u = 0;
		do {
            switch(u % 7) {
	            case 0: {
	                mask = 108;
	                break;
	            }
	            case 1: {
	                mask = 101;
	                break;
	            }
	            case 2: {
	                mask = 103;
	                break;
	            }
	            case 3: {
	                mask = 122;
	                break;
	            }
	            case 4: {
	                mask = 127;
	                break;
	            }
	            case 5: {
	                mask = 56;
	                break;
	            }
	            default: {
	                mask = 98;
	                break;
	            }
            }
            cArray[u] = (char)(cArray[u] ^ (key ^ mask));
            u++;
		} while(u < cArray.length);

		return new String(cArray).intern();
	}

}
