/*
 * A tree view over a TreeOwner's nodes that refreshes on structural tree events, repaints on
 * appearance events unless marked dirty, and maps mouse presses and selection requests to the
 * Account held by an ItemHolder node. Both constructors scan the model's column names for one
 * entry of NAMES and keep its position in index. A press records a pressed Event2 in the shared
 * Session and, for the right button or for the left button while TreeOwner's mode is non-zero,
 * opens a MouseContext at the click point. selectItem selects and expands the rows holding a given
 * account and then switches the frame's tabs.
 */
package unnamed;

import geometry.Bounds2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class SelectionTree extends BaseTree implements TreeListener2, ChangeListener2, ActionListener {
	private static final String KEY;
	private TreeOwner owner=null;
	private boolean dirty;
	private int index;
	private static final String[] NAMES;

	// decodes the string table
	static {
		String[] decoded=new String[3];
		int count=0;
		String packed="";
		int packedLength="".length();
		char chunkLength='\r';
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
					mask=105;
					break;
				case 1:
					mask=103;
					break;
				case 2:
					mask=104;
					break;
				case 3:
					mask=10;
					break;
				case 4:
					mask=103;
					break;
				case 5:
					mask=14;
					break;
				default:
					mask=13;
					break;
				}
				chars[pos]=(char)(chars[pos]^(19^mask));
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
		KEY=NAMES[2];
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

	public SelectionTree(TreeOwner owner, TreeModelData model, String[] columnNames, Config config, boolean showTable, int showDirectories, Config wrapAroundConfig, Config rowHeightCompressionConfig, ArrayList<Config> list, Config callback) {
		super(model, config, showTable, showDirectories, wrapAroundConfig, rowHeightCompressionConfig, list, callback);
		// The counter is read once, so the scan below and the increment at the end both use the
		// value seen on entry.
		int counter=TreeOwner.getCounter();
		dirty=false;
		this.index=-1;		
		String[] sourceColumns=model.getColumnNames();

		if(sourceColumns != null){
			// with a zero counter the first column is compared before the length is checked
			for(int i=0;(counter==0 && i==0) || i<sourceColumns.length;i++){
				// index is overwritten on every match, so with duplicate names it ends at the last
				// matching column; it stays -1 when none match.
				if(sourceColumns[i].equals(NAMES[2])){
					index=i;
				}
			}
		}

		this.owner=owner;

		// With no current Config3 the shared TreeOwner counter grows by one per construction, so
		// later trees no longer see a zero counter in their scan.
		if(Config3.getCurrent() == null){
			TreeOwner.setCounter(counter+1);
		}
	}

	/**
	 * Takes a renderer instead of configs, looks for NAMES[1] rather than NAMES[2], and leaves the
	 * shared counter untouched.
	 */
	public SelectionTree(TreeOwner owner, TreeModelData model, TreeCellRenderer defaultRenderer, int showDirectories) {
		super(model, defaultRenderer, showDirectories);
		int counter=TreeOwner.getCounter();
		
		dirty=false;
		this.index=-1;		
		String[] sourceColumns=model.getColumnNames();

		if(sourceColumns != null){
			// with a zero counter the first column is compared before the length is checked
			for(int i=0;(counter==0 && i==0) || i<sourceColumns.length;i++){
				if(sourceColumns[i].equals(NAMES[1])){
					index=i;
				}
			}
		}

		this.owner=owner;
	}

	@Override
	public void structureChanged(TreeEvent event) {
		refresh();
	}


	@Override
	public void appearanceChanged(TreeEvent event) {
		// While dirty, appearance changes are ignored; structural events still refresh.
		if(this.isDirty()){
			return;
		}
		
		this.repaint();		
	}


	@Override
	public void nodeAdded(TreeEvent event) {
		refresh();			
	}

	@Override
	public void nodeRemoved(TreeEvent event) {
		refresh();
	}

	@Override
	public void nodeChanged(TreeEvent event) {
		refresh();
	}

	@Override
	protected TreeNode3 getRootNode() {
		return owner.getRoot();		
	}

	public void selectItem(MainFrame4 mainFrame, Account account) {
		int mode=TreeOwner.getMode();
		if(account==null || mainFrame==null){
			return;
		}
		// with a non-zero mode the first row is read before the row count is checked
		for(int i=0;(mode!=0 && i==0) || !(i>=this.getRowCount());i++){
			TreePath path=this.getPathForRow(i);
			ModelRoot node=(ModelRoot)path.getLastPathComponent();
			NodeTransferable transferable=node.getTransferable();

			if(transferable.getNode() instanceof ItemHolder){
				ItemHolder holder=(ItemHolder)transferable.getNode();
				// Only the same Account instance matches. setRowSelectionInterval(i, i) replaces
				// the selection, so with a non-zero mode the scan goes on and the last matching
				// row ends selected, each match expanded.
				if(holder.getAccount() == account){
					this.setRowSelectionInterval(i, i);
					this.expandPath(path);
					if(mode==0){
						break;
					}
				}
			}
		}	

		// The tab index is looked up by NAMES[0] in the frame's map and unboxed.
		HashMap map=mainFrame.getTabIndexes();
		mainFrame.getTabs().setSelectedIndex(((Integer)map.get(NAMES[0])).intValue());
		return;
	}

	@Override
	public void actionPerformed(ActionEvent event) {}

	@Override
	public void mousePressed(MouseEvent event) {
		super.mousePressed(event);
		int mode=TreeOwner.getMode();
		
		Bounds2 eventBounds=new Bounds2(event.getX(), event.getY());
		int row=this.getSelectedRow();
		this.getSelectedColumn();		
		TreePath path=this.getPathForRow(row);			
		if(path==null){
			return;
		}
		ModelRoot node=(ModelRoot)path.getLastPathComponent();
		NodeTransferable transferable=node.getTransferable();
		Account account=null;

		// The last event is stored before the button check, so any button pressed on an Event2 row
		// updates the Session.
		if(transferable.getNode() instanceof ItemHolder){
			ItemHolder holder=(ItemHolder)transferable.getNode();
			account=holder.getAccount();

			if(account instanceof Event2){
				Event2 lastEvent=(Event2)account;
				Session.getInstance().setLastEvent(lastEvent);
			}
		}		

		// The left button acts only when mode is non-zero, the right button always; any other
		// button exits without a menu.
		switch(event.getButton()){
		case MouseEvent.BUTTON1:
			if(mode==0){
				return;
			}
			break;		
		case MouseEvent.BUTTON3:
			break;		

		default:
			return;
		}

		if(account!=null){
			MouseContext context=new MouseContext(event.getComponent(), account, (int)eventBounds.x, (int)eventBounds.y);
			context.invoke();
		}
	}
}
