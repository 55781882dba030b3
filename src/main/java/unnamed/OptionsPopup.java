package unnamed;

import geometry.Point3;
import geometry.Point33;
import geometry.Vector3;
import geometry.Vector4;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class OptionsPopup extends JPanel implements KeyHandler {
	private Component owner;
	private JPopupMenu popupMenu;

	private Entity model=new Entity();
	
	private final List<Consumer<Entity>> listeners =new CopyOnWriteArrayList<>();
	private JCheckBox checkBox;
	private JTextField textField;
	
	 public static void main(String[] args) {
         EventQueue.invokeLater(new AppStarter());
 }

	/**
	 * Create the panel.
	 */
public OptionsPopup(Component comp, Entity model, boolean checkInitial) {
	this(comp,labels[9],model,checkInitial);
}
	public OptionsPopup(Component comp, String title, Entity model, boolean checkInitial) {
		super();
		boolean enabled = Config.isEnabled();
		this.owner=comp;
		if(model==null){
			
			this.model.expand(-1,-1,-1);
			this.model.expand(1,1,1);
			if(!enabled)setModel(model);
		}else{
			setModel(model);			
		}

		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), title));
		
		setLayout(new MigLayout("", labels[10], labels[3]));
		
		VectorInputPanel centerPanel=new VectorInputPanel(labels[6]);
	centerPanel.setValue(this.model.getCenter());
		centerPanel.addListener(this::combineWith);
		add(centerPanel,labels[12]);
		
		VectorInputPanel sizePanel=new VectorInputPanel(labels[8],false);
		
		sizePanel.addListener(this::applyScaled);
		sizePanel.setValue(new Point33(this.model.getSize()));
		this.add(sizePanel,labels[11]);

JCheckBox box=new JCheckBox(labels[1]);
box.setEnabled(false);
		add(box,labels[7]);
		checkBox = new JCheckBox(labels[0], checkInitial);
		
		add(checkBox, labels[5]);
		
		textField = new JTextField();
		textField.setText(labels[4]);
		add(textField, labels[2]);
		textField.setColumns(10);
		
		checkBox.addActionListener(this::onCheckChanged);
	}

	private synchronized void setModel(Entity model) {
		this.model=model;
		notifyListeners();
	}
	
	private void onCheckChanged(ActionEvent ev){
		notifyListeners();
	}
	
	private void notifyListeners(){
		boolean skipCheck = Config.isDisabled();
		Iterator<Consumer<Entity>> i = listeners.iterator();
		if (!skipCheck && !i.hasNext()) {
			return;
		}
		do {
			Consumer<Entity> p =i.next();
			p.accept(model.copy());
		} while (i.hasNext());
	}
	
	
	public boolean addListener(Consumer<Entity> c){
		return listeners.add(c);
	}
	
	public boolean removeListener(Consumer<Entity> c){
		return listeners.remove(c);
	}
	
	private void combineWith(Point33 p){
	
		Entity res= new Entity();
		Vector3 diff=VectorMath.difference((Point3) model.getCenter(), (Point3) p);
		Point33 b=model.getMax();
		res.include(VectorMath.add((Point3) model.getMin(), (Vector4) diff));
		res.include(VectorMath.add((Point3) b, (Vector4) diff));
		
		setModel(res);
	}
	
	
	private void applyScaled(Point33 p){
		Entity res= new Entity();
		Point33 center=model.getCenter();
		Vector3 scale=new Vector3(p);
		scale.scale(0.5);
		Point33 max=VectorMath.add((Point3) center, (Vector4) scale);
		res.include(VectorMath.subtract((Point3) center, (Vector4) scale));
		res.include(max);
		setModel(res);
	}
	
	public boolean isOptionSelected() {
		return checkBox.isSelected();
	}

	@Override
	public void setVisible(boolean visible) {
		boolean enabled = Config.isEnabled();
		Workspace p = Workspace.getInstance();
		if (visible) {
			
			if(p!=null)p.addKeyHandler(this);
			if(owner==null||!owner.isVisible())return;
			Point pos = owner.getLocationOnScreen();
			
			popupMenu = new JPopupMenu();
			popupMenu.add(this);
			
			popupMenu.show(owner, 5, 5);
			popupMenu.addPopupMenuListener(new PopupCloser(this));
			if(enabled)return;
		}
		if(p!=null)p.removeKeyHandler(this);
		if (popupMenu != null)
			popupMenu.setVisible(false);
		
	}

	private static final String[] labels;

	// Builds the label table from the encoded chunks.
	static {
		String[] decoded = new String[13];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u000f';
		int pos = -1;
		int key = 27;
		boolean lastPart = false;
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			decoded[count++] = decode(encoded.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos < encodedLength) {
				chunkLength = encoded.charAt(pos);
			} else if (lastPart) {
				break;
			} else {
				encoded = "";
				encodedLength = "".length();
				chunkLength = '\r';
				pos = -1;
				key = 118;
				lastPart = true;
			}
		}
		labels = decoded;
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int length = chars.length;
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 83;
				break;
			case 1:
				mask = 4;
				break;
			case 2:
				mask = 51;
				break;
			case 3:
				mask = 1;
				break;
			case 4:
				mask = 54;
				break;
			case 5:
				mask = 11;
				break;
			default:
				mask = 123;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < length);
		return new String(chars).intern();
	}


	@Override
    public boolean handleKey(KeyEvent e) {
	    switch(e.getKeyCode()){
	    case KeyEvent.VK_ESCAPE:
	    	return false;
	    }
	    return true;
    }

}
