package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.TreePath;

import geometry.Bounds2;

public class ReferenceTree extends BaseTree implements DialogListener2, ChangeListener2, ActionListener {
	private static final String KEY;
	private RecordGroup owner=null;
	private boolean dirty;
	private int index;
	private static final String[] NAMES;

	// decodes the string table
	static {
		String[] decoded=new String[3];
		int count=0;
		String packed="";
		int packedLength="".length();
		char chunkLength='\u000f';
		int offset=-1;
		while(true){
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			char[] chars=packed.substring(offset, offset+chunkLength).toCharArray();
			int pos=0;
			do{
				int mask;
				switch(pos%7){
				case 0:
					mask=40;
					break;
				case 1:
					mask=14;
					break;
				case 2:
					mask=17;
					break;
				case 3:
					mask=35;
					break;
				case 4:
					mask=10;
					break;
				case 5:
					mask=121;
					break;
				default:
					mask=81;
					break;
				}
				chars[pos]=(char)(chars[pos]^(59^mask));
				pos++;
			}while(pos<chars.length);
			decoded[count++]=new String(chars).intern();
			if((offset+=chunkLength)<packedLength){
				chunkLength=packed.charAt(offset);
				continue;
			}
			break;
		}
		NAMES=decoded;
		KEY=NAMES[0];
	}

	@Override
	public void setDirty(boolean flag){
		dirty=flag;		
	}

	@Override
	public boolean isDirty(){
		return dirty;
	}

	public int getIndex(){
		return index;
	}

	public ReferenceTree(RecordGroup owner, TreeModelData model, String[] columnNames, Config config, boolean showTable, int showDirectories, Config wrapAroundConfig, Config rowHeightCompressionConfig, ArrayList<Config> list, Config callback) {
		super(model, config, showTable, showDirectories, wrapAroundConfig, rowHeightCompressionConfig, list, callback);
		String[] keys=ExportRecord.getKeys();
		dirty=false;
		index=-1;		
		String[] sourceColumns=model.getColumnNames();

		if(sourceColumns != null){
			// while keys are set the first column is compared before the length is checked
			for(int i=0;(keys!=null && i==0) || i<sourceColumns.length;i++){
				if(sourceColumns[i].equals(NAMES[1])){
					index=i;
				}
			}
		}

		this.owner=owner;

		if(Config3.getCurrent() == null){
			ExportRecord.setKeys(new String[1]);
		}
	}

	@Override
	public void dataChanged(DialogEvent event) {
		refresh();
	}

	@Override
	public void displayChanged(DialogEvent event) {
		if(this.isDirty()){
			return;
		}
		
		this.repaint();
	}

	@Override
	protected TreeNode3 getRootNode() {
		return owner.toTree();		
	}

	@Override
	public void entryOpened(DialogEvent event) {}

	@Override
	public void entriesLoaded(DialogEvent event) {
		refresh();
	}

	@Override
	public void entriesCleared(DialogEvent event) {
		refresh();
	}

	@Override
	public void entryChanged(DialogEvent event) {
		refresh();
	}

	@Override
	public void entryAdded(DialogEvent event) {
		refresh();			
	}

	@Override
	public void entryMoved(DialogEvent event) {
		refresh();
	}

	@Override
	public void entryRemoved(DialogEvent event) {
		refresh();
	}

	@Override
	public void actionPerformed(ActionEvent event) {}

	@Override
	public void keyReleased(KeyEvent event) {}

	@Override
	public void keyTyped(KeyEvent event) {}

	@Override
	public void editStarted(DialogEvent event) {}

	@Override
	public void editStopped(DialogEvent event) {}

	@Override
	public void entryEdited(DialogEvent event) {}

	@Override
	public void statusChanged(DialogEvent event) {}

	@Override
	public void progressChanged(DialogEvent event) {}

	@Override
	public void messageShown(DialogEvent event) {}

	@Override
	public void editCancelled(DialogEvent event) {}

	@Override
	public void entrySelected(DialogEvent event) {}

	@Override
	public void dialogOpened(DialogEvent event) {}

	@Override
	public void dialogClosed(DialogEvent event) {}

	@Override
	public void dialogShown(DialogEvent event) {}

	@Override
	public void dialogHidden(DialogEvent event) {}

	@Override
	public void selectionStarted(DialogEvent event) {}

	@Override
	public void selectionEnded(DialogEvent event) {}

	/** The entries the bar works on shown in the workspace's active view. */
	public void openCurve(MainFrame4 frame, CurveSelection curve) {
		Navigator navigator = frame.getController().getNavigator();
		if (navigator.getActiveView() != null) {
			curve.getEntries().forEach(entry -> navigator.showEntry(entry, navigator.getActiveView(), null));
		}
	}

	public void selectReference(MainFrame4 frame, Reference reference) {
		String[] keys=ExportRecord.getKeys();
		if(reference==null || frame==null){
			return;
		}

		// while keys are set the first row is read before the row count is checked
		for(int i=0;(keys!=null && i==0) || i<getRowCount();i++){
			TreePath path=getPathForRow(i);
			Object lastPathComponent=path.getLastPathComponent();
			ModelRoot lastNode=(ModelRoot)lastPathComponent;
			NodeTransferable nodeTransferable=lastNode.getTransferable();

			if(nodeTransferable.getNode() instanceof TreeNode5){
				TreeNode5 treeChildNode=(TreeNode5) nodeTransferable.getNode();
				ExportRecord record=treeChildNode.getValue();

				if(record.getGroup() == reference){
					this.setRowSelectionInterval(1, i);
					this.expandPath(path);

					if(keys==null){
						break;
					}
				}
			}
		}

		HashMap map=frame.getTabIndexes();
		frame.getTabs().setSelectedIndex(((Integer)map.get(NAMES[2])).intValue());
		return;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		super.mousePressed(event);
		
		Bounds2 eventBounds=new Bounds2(event.getX(), event.getY());
		int row=this.getSelectedRow();
		String[] keys=ExportRecord.getKeys();
		int col=this.getSelectedColumn();		
		Reference reference=null;

		switch(event.getButton()){
		case MouseEvent.BUTTON1:
			if(keys==null){
				return;
			}
			// falls through

		case MouseEvent.BUTTON3:{
			TreePath path=this.getPathForRow(row);			
			ModelRoot node=(ModelRoot)path.getLastPathComponent();
			NodeTransferable transferable=node.getTransferable();

			if(transferable.getNode() instanceof TreeNode5){
				TreeNode5 treeNode=(TreeNode5)transferable.getNode();
				if(col==2){
					ExportRecord value=treeNode.getValue();
					reference=value.getGroup();

					if(reference == null){
						break;
					}

					MouseContext context=new MouseContext(event.getComponent(), reference, (int)eventBounds.x, (int)eventBounds.y);
					context.invoke();					
				}
			}				

			break;		
		}

		default:
			break;
		}
	}
}
