package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import geometry.Bounds2;

public class ColumnTree extends BaseTree implements DialogListener2, ChangeListener2, ActionListener {
	private static final String KEY;
	private TripTree owner=null;
	private boolean dirty;
	private int index;
	private static final String[] NAMES;

	// decodes the string table
	static {
		String[] decoded=new String[2];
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
					mask=81;
					break;
				case 1:
					mask=4;
					break;
				case 2:
					mask=32;
					break;
				case 3:
					mask=25;
					break;
				case 4:
					mask=24;
					break;
				case 5:
					mask=49;
					break;
				default:
					mask=32;
					break;
				}
				chars[pos]=(char)(chars[pos]^(122^mask));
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
		KEY=NAMES[1];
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

	public ColumnTree(TripTree owner, TreeModelData model, String[] columnNames, Config config, boolean showTable, int showDirectories, Config wrapAroundConfig, Config rowHeightCompressionConfig, ArrayList<Config> list, Config callback) {
		super(model, config, showTable, showDirectories, wrapAroundConfig, rowHeightCompressionConfig, list, callback);
		String[] keys=Item5.getKeys();
		
		dirty=false;
		this.index=-1;		
		String[] sourceColumns=model.getColumnNames();
		if(sourceColumns != null){
			// while keys are set the first column is compared before the length is checked
			for(int i=0;(keys!=null && i==0) || i<sourceColumns.length;i++){
				if(sourceColumns[i].equals(NAMES[0])){
					index=i;
				}
			}
		}

		this.owner=owner;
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
		return owner.buildTree();		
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
	public void mousePressed(MouseEvent event) {
		String[] keys=Item5.getKeys();
		super.mousePressed(event);
		
		Bounds2 eventBounds=new Bounds2(event.getX(), event.getY());
		int row=this.getSelectedRow();
		int col=this.getSelectedColumn();		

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

			if(transferable.getNode() instanceof TripNode){
				Item5 trip=((TripNode)transferable.getNode()).getTrip();

				if(col==1){									
					Task2 task1=trip.getSegments().get(0);
					if(task1 == null){
						break;
					}					

					MouseContext context=new MouseContext(event.getComponent(), task1, (int)eventBounds.x, (int)eventBounds.y);	
					context.invoke();
					
					if(keys==null){
						return;
					}
				}
				
				if(col==2){
					Link item1=trip.getItems().get(0);

					if(item1 == null){
						break;
					}

					MouseContext context=new MouseContext(event.getComponent(), item1.getTarget(), (int)eventBounds.x, (int)eventBounds.y);
					context.invoke();
					
					if(keys==null){
						return;
					}
				}

				if(col==3){
					Task2 task2=trip.getSegments().get(1);
					if(task2 == null){
						break;
					}

					MouseContext context=new MouseContext(event.getComponent(), task2, (int)eventBounds.x, (int)eventBounds.y);
					context.invoke();
					
					if(keys==null){
						return;
					}
				}

				if(col==4){
					Link item2=trip.getItems().get(1);					
					if(item2 != null){
						MouseContext context=new MouseContext(event.getComponent(), item2.getTarget(), (int)eventBounds.x, (int)eventBounds.y);
						context.invoke();
					}
				}
			}
						
			break;		
		}
		
		default:
			break;
		}
	}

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
}
