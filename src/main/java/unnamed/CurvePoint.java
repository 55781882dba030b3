package unnamed;

import annotations.Exposed;
import geometry.Bounds2;
import geometry.Point2d;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CurvePoint extends CurveSelection implements Comparable<CurvePoint>,LabelSource,ConfigNode {
	private Editable owner;
	@Override
	public Editable getOwner() {
		return owner;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	@Exposed
	public String getStatus() {
		if(!hasChildren())
			return strings[20];
		if(flagged)
			return strings[18];
		return strings[10];
	}
	
	private String label="";
	private ItemGroup detail;
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String s) {
		label=s;
	}
	public ItemGroup getDetail() {
		return detail;
	}
	
	private boolean flagged=false;
	public void setFlagged(boolean b) {
		flagged=b;
	}
	public boolean isFlagged() {
		return flagged;
	}

	@Override
	public boolean hasChildren() {
		childrenPresent=(children.size()>0);
		return childrenPresent;
	}
	private ArrayList<Link> children=new ArrayList<>();
	private static final BufferedImage hatchPattern;
	private static final String[] strings;
	
	public ArrayList<Link> getChildren() { return children;	}
	
	public void addChild(Link w)  {
		if(!children.contains(w)) {
			children.add(w);
			w.attach(this, false);
		}
	}
	public Link addEntry(Entry entry,boolean draw) {
		Document3 document=getDocument();
		if(document==null) return null;
		boolean found=false;
		for(Link w : children) {
			if(w.getEntry()==entry) { found=true;break;	}
		}
		if(found) return null;
		Link newEntry=document.createLink(entry);
		children.add(newEntry);
		newEntry.attach(this, true);
		if(draw) document.notifyChanged(this);
		return newEntry;
	}
	public Link removeEntry(Entry entry,boolean draw) {
		Document3 document=getDocument();
		if(document==null) return null;
		Link match=null;
		for(Link w : children) {
			if(w.getEntry()==entry) { match=w;break;	}
		}
		if(match==null) return null;
		children.remove(match);
		match.detach(this, true);
		if(draw && document!=null) document.notifyChanged(this);
		return match;
	}
	public boolean removeChild(Link w)  {
		if(children.contains(w)) {
			children.remove(w);
			return true;
		}
		return false;
	}
	CurvePoint() {}
	CurvePoint(Editable w,String s) {
		owner=w;
		this.name=s;
		start=Calendar.getInstance();
		end=Calendar.getInstance();
	}
	CurvePoint(Editable w,String[] selectedLinks,String s,ArrayList<String> upstream,String d,String iid,
		String name,Calendar start,Calendar def,Calendar ready,Calendar process,
		Calendar abort,Calendar complete,String directory,String lid) {
		super(selectedLinks,s,upstream,d,""+iid,name,start,def,ready,process,abort,complete,directory,lid);
		owner=w;
	}
	@Override
	public boolean containsEntry(Entry entry) {
		for(Link w : children) {
			if(w.getEntry()==entry) { return true;	}
		}
		return false;
	}
	
	@Override
	public boolean setOffset(int offset) {
		this.offset=offset;
		return true;
	}
	@Override
	public boolean draw(boolean  paint,Bounds2 bounds,Graphics2D canvas,
			Calendar queryTime,PaintState paintState,HitResult2 hits,int graphBottom) {
		boolean hit=false;
		if(!display.isVisible() && !highlighted) return hit;
		Color detailFill=new Color(0,0,200);
		Color detailOutline=new Color(0,0,200);
		Stroke detailStroke=null;
		Stroke detailOutlineStroke=new BasicStroke(2.0f);
		Composite sharedComposite=null;
		Composite fillComposite=null;
		AffineTransform at=new AffineTransform();
		at.setToIdentity();
		Metrics metrics=getMetrics();
		int layerHeight=metrics.rowHeight;
		int rightSidePixel=metrics.labelWidth;
		Color boxFill=new Color(255,255,255);
		Color textFill=new Color(0,0,0);
		textFill=marked?new Color(200,100,0):isSelected()?new Color(255,0,0):new Color(0,0,0);
		int graphMargin=30;
		if(hits.selected==this) {
			boxFill=highlighted?new Color(200,200,200):new Color(200,200,200);
		}
		hit=ConfigStrings.drawBox(paint,bounds,canvas,
				new Point2d(graphMargin,offset),rightSidePixel-graphMargin,
				layerHeight,FillMode.FILLED,
			boxFill,detailOutline,detailStroke,detailOutlineStroke, sharedComposite, fillComposite);
		if(hit) {
			hits.hovered=this;
			if(hits.eventId==500 &&
				hits.clickCount==1)
				hits.selected=this;
		}
		
		if(paint) {
			String iconFile="";
			int iconSize=metrics.iconSize;
			iconFile=highlighted?
					(!hasChildren()?strings[12]:flagged?
						strings[16]:strings[17]):strings[24];
			BufferedImage bi=(iconFile!=null)?
					IconLoader.loadImage(iconFile):null;
			if(bi!=null)
			canvas.drawImage(bi,
				0,(int) (offset+0.5*layerHeight-0.5*iconSize),
				iconSize,iconSize,null);
			String detailText1= "" + name; 
			Font noteFont=new Font(strings[19],Font.PLAIN,14);
			float detailWidth=ConfigStrings.measureText(canvas,detailText1,noteFont);
			ConfigStrings.drawText(canvas,detailText1,
				new Point2d(graphMargin,offset+0.5*layerHeight+0.5*detailWidth), noteFont, false,
			textFill,textFill,2.0f,0.5f, at);
			}
		return hit;
	}
	@Override
	public boolean paintAt(boolean paint,Bounds2 pendingbounds,Graphics2D canvas,
		Calendar queryTime,PaintState paintState,HitResult2 hits,int graphBottom) {
		if(!display.isVisible() && !highlighted) return false;
		boolean hit=false;
		if(drawBar(paint, pendingbounds, canvas, hits, queryTime, paintState,graphBottom-getMetrics().labelWidth)) {
			hit=true;
			hits.hovered=this;
			if(hits.eventId==500 &&
				hits.clickCount==1)
				hits.selected=this;
		}
		return hit;
	}
	public boolean drawBar(boolean paint,Bounds2 bounds,Graphics2D canvas,
		HitResult2 hits,Calendar queryTime,PaintState paintState,int graphBottom) {
		boolean hit=false;
		boolean hoverOver=hits.hovered==this;
		boolean selected=hits.selected==this;
		Metrics metrics=getMetrics();
		int layerHeight=metrics.rowHeight;
		int rightSidePixel=metrics.labelWidth;
		Color boxOutline=marked?new Color(200,100,0):new Color(0,0,200);
		Color selectedOutline=new Color(200,0,0);
		Stroke boxOutlineStroke=null;
		Stroke selectedStroke=new BasicStroke(1.0f);
		BasicStroke defaultOutlineStroke;
		BasicStroke selectedOutlineStroke;
		if(hoverOver) {
			defaultOutlineStroke=new BasicStroke(4.0f);
			selectedOutlineStroke=new BasicStroke(8.0f);
		}
		else if(selected) {
			defaultOutlineStroke=new BasicStroke(2.0f);
			selectedOutlineStroke=new BasicStroke(4.0f);				
		} else {
			defaultOutlineStroke=new BasicStroke(1.0f);
			selectedOutlineStroke=new BasicStroke(2.0f);				
		}
		AlphaComposite sharedComposite=hoverOver||selected?AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f):AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
		Composite fillComposite=null;
		Color defaultFill=new Color(0,0,255);
		Color selectedFill=new Color(0,0,100);
		if(highlighted) {
			defaultFill=hoverOver?new Color(0,0,255):new Color(0,0,200);
			selectedFill=hoverOver?new Color(0,0,100):new Color(0,0,100);
		} else {
			defaultFill=hoverOver?new Color(120,120,120):new Color(100,100,100);
			selectedFill=hoverOver?new Color(60,60,60):new Color(50,50,50);
		}
		if(isSelected()) {
			defaultFill=hoverOver?new Color(255,0,0):new Color(255,0,0);
			boxOutline=new Color(255,0,0);
		}
		int graphMargin=10;
		int childHeight=hoverOver||selected?(int) (1.5*(layerHeight-2*graphMargin)):layerHeight-2*graphMargin;
		int layerBottom=(int) (offset+0.5f*layerHeight-0.5*childHeight);
		double detailLeft=0;
		double mstart=Owner.toPixel(start,queryTime,paintState.zoom, graphBottom);
		double mend=Owner.toPixel(end,queryTime,paintState.zoom, graphBottom);
		double margin_start=Owner.toPixel(marginStartTime,queryTime,paintState.zoom, graphBottom);
		double margin_end=Owner.toPixel(marginEndTime,queryTime,paintState.zoom, graphBottom);
		double contamination_start=Owner.toPixel(contaminationStartTime,queryTime,paintState.zoom, graphBottom);
		double contamination_end=Owner.toPixel(contaminationEndTime,queryTime,paintState.zoom, graphBottom);
		double scheduleAfterContam=Owner.toPixel(scheduleAfterContamTime,queryTime,paintState.zoom, graphBottom);
		double scheduleAfterMargin=Owner.toPixel(scheduleAfterMarginTime,queryTime,paintState.zoom, graphBottom);
		double x1=Math.max(contamination_start,detailLeft)-detailLeft; 
		double x2=Math.min(scheduleAfterContam,graphBottom)-detailLeft;
		if(x2-x1<0) return false;
		double leftLinePixel=rightSidePixel+contamination_start-detailLeft;
		double leftLineLength=mstart-contamination_start;
		double rightLinePixel=rightSidePixel+mend-detailLeft;
		double rightLineLength=scheduleAfterContam-mend;
		Stroke dashed=new BasicStroke(1.0f, 
				BasicStroke.CAP_ROUND, 
				BasicStroke.JOIN_MITER, 
				10.0f,new float[] {5.0f},0.0f);

		boolean graphable=isSelected();
		if(!graphable) {
			for(CurveSelection w : upstream) {
				if(w.isSelected()) { graphable=true;break; }
			}
		}
		if(!graphable) {
			for(CurveSelection w : downstream) {
				if(w.isSelected()) { graphable=true;break; }
			}
		}
		
		TexturePaint redHatch=
				new TexturePaint(
					hatchPattern,
					new Rectangle2D.Double(0,0,
						hatchPattern.getWidth(),
						hatchPattern.getHeight())
			);
		if(ConfigStrings.drawPatternBox(paint,bounds,canvas,
				new Point2d(leftLinePixel,layerBottom), 
				(int) leftLineLength,childHeight,FillMode.FILLED_AND_HEDGE,
			selectedFill,redHatch,boxOutlineStroke,defaultOutlineStroke, sharedComposite, fillComposite))				
			hit=true;
			if(ConfigStrings.drawBox(paint,bounds,canvas,
				new Point2d(leftLinePixel,layerBottom), 
				(int) leftLineLength,childHeight,FillMode.FILLED_AND_HEDGE,
			selectedFill,boxOutline,boxOutlineStroke,defaultOutlineStroke, sharedComposite, fillComposite))				
			hit=true;
		if(ConfigStrings.drawPatternBox(paint,bounds,canvas,
				new Point2d(rightLinePixel,layerBottom), 
				(int) rightLineLength,childHeight,FillMode.FILLED_AND_HEDGE,
			selectedFill,redHatch,boxOutlineStroke,defaultOutlineStroke, sharedComposite, fillComposite))				
			hit=true;
		if(ConfigStrings.drawBox(paint,bounds,canvas,
				new Point2d(rightLinePixel,layerBottom), 
				(int) rightLineLength,childHeight,FillMode.FILLED_AND_HEDGE,
			selectedFill,boxOutline,boxOutlineStroke,defaultOutlineStroke, sharedComposite, fillComposite))				
			hit=true;
		if(weight==0) {
			// Zero-weight points are drawn as a marker instead of a bar
			float dSize=1.6f*childHeight;
			MarkerShape2 marker=new MarkerShape2(this, dSize, dSize);
			AffineTransform at=AffineTransform.getTranslateInstance(
				rightSidePixel+mstart-detailLeft-0.5*dSize,
				(int) ((float) offset-0.5*dSize+1.5*(float) graphMargin));
			Shape scaledShape = at.createTransformedShape(marker);
			if(paint) {
				canvas.setColor(defaultFill);
				Composite defaultComposite=canvas.getComposite();
				Stroke defaultStroke=canvas.getStroke();
	
				canvas.setComposite(sharedComposite);
				canvas.fill(scaledShape);
				canvas.setComposite(defaultComposite);

				canvas.setStroke(defaultOutlineStroke);
				canvas.draw(scaledShape);
				canvas.setStroke(defaultStroke);
				return hit;
			}
			if(scaledShape.contains(bounds.x,bounds.y))
				hit=true;
		} else if(ConfigStrings.drawBox(paint,bounds,canvas,
					new Point2d(rightSidePixel+mstart-detailLeft,layerBottom), 
			(int) (mend-mstart),childHeight,FillMode.FILLED_AND_HEDGE,
					defaultFill,boxOutline,
					boxOutlineStroke,selectedOutlineStroke, 
					sharedComposite, fillComposite))				
				hit=true;
			
		return hit;
	}
	public boolean drawLink(boolean paint,Bounds2 pendingbounds,Graphics2D canvas,Item5 trip,
		HitResult2 hits,Calendar now,PaintState paintState,int graphBottom,Calendar detailLeftSecs,Calendar detailRightSecs) {
		if(!display.isVisible() && !highlighted ) return false;
		boolean hoverOver=false;
		hoverOver=hits.highlightedTrips!=null?hits.highlightedTrips.contains(trip):
			false;
		Color boxOutline=new Color(0,0,0);
		Stroke boxOutlineStroke=null;
		Stroke defaultOutlineStroke=hoverOver?new BasicStroke(3.0f):new BasicStroke(1.0f);
		Composite sharedComposite=null;
		Composite fillComposite=null;
		Color defaultFill=hoverOver?new Color(250,150,0):new Color(200,100,0);
		int graphMargin=10;
		Metrics metrics=getMetrics();
		int layerHeight=metrics.rowHeight;
		int childHeight=hoverOver?(int) (1.5*(layerHeight-2*graphMargin)):layerHeight-2*graphMargin;
		int layerBottom=(int) (offset+0.5f*layerHeight-0.5*childHeight);
		double detailLeft=0;
		int effectiveGraphBottom=graphBottom-metrics.labelWidth;
		double mstart=Owner.toPixel(detailLeftSecs,now,paintState.zoom, effectiveGraphBottom);
		double mend=Owner.toPixel(detailRightSecs,now,paintState.zoom, effectiveGraphBottom);
		double x1=Math.max(mstart,detailLeft)-detailLeft; 
		double x2=Math.min(mend,effectiveGraphBottom)-detailLeft;
		double leftEdge=mstart;
		double rightEdge=mend;
		if(x2-x1<0) return false;
		boolean hit=false;
		if(ConfigStrings.drawBox(paint,pendingbounds,canvas,
				new Point2d(metrics.labelWidth+leftEdge-detailLeft,layerBottom), 
				(int) (rightEdge-leftEdge),childHeight,
				FillMode.FILLED_AND_HEDGE,
			defaultFill,boxOutline,boxOutlineStroke,defaultOutlineStroke,null,fillComposite))				
			hit=true;
		return hit;
	}
	@Override
	public int compareTo(CurvePoint w) {
		return Long.compare(start.getTimeInMillis(),w.start.getTimeInMillis());
	}
	@Override
	public boolean writeTo(DataOutputStream fileOut) {
		if(!marked) return false;
		try {
			fileOut.writeBytes(serialize());
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
		}
		return true;
	}
	@Override
	public String describe() {
		String detailText=strings[6]+name+strings[7];
		detailText+=strings[9];
		String fstart=DateTimeUtil.formatDateWith(start.getTime(), strings[15]);
		String fend=DateTimeUtil.formatDateWith(end.getTime(), strings[8]);
		detailText+=strings[5]+fstart;
		detailText+=strings[0];
		detailText+=fend;
		detailText+=strings[4];
		detailText+=strings[25]+weight+strings[14];
		if(downstream!=null && downstream.size()>0) {
			detailText+=strings[1];
			for(CurveSelection w : getDownstream()) {
				detailText+=strings[2]+w.name+strings[14];
			}
		}
		if(upstream!=null && upstream.size()>0) {
			detailText+=strings[3];
			for(CurveSelection w : getUpstream()) {
				detailText+=strings[22]+w.name+strings[14];
			}				
		}
		if(isSelected()) {
			detailText+=strings[23];
			detailText+=getContext().format(strings[11],true);
		}
		return detailText;
	}
	@Override
	public String getTypeName() {
		return strings[21];
	}
	
	@Override
	public TreeNode3 buildTree(boolean computeNodeCount) {
		TreeNode3 element=new TreeNode3();
		element.setItem(new NodeTransferable(this));
		TripTree tripTree=getDocument()!=null?getDocument().getTripTree():null;
		if(tripTree!=null) {
			List<Item5> incidents=tripTree.findTripsFor(this);
			if(incidents!=null && incidents.size()>0)
			for(Item5 trip : incidents) {
				try {
				element.addChild(trip.buildTree(false));
				} catch (Exception e) {
					Log.logger.error(strings[13]);
					Log.logger.error(Log.format(e));
				}
			}
		}
		if(computeNodeCount) element.countNodes();
		return element;
	}
	// Decodes the string table and builds the hatch texture used for bar fills
	static {
		String[] decoded = new String[26];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0004';
		int key = 6;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 39;
						break;
					case 1:
						mask = 58;
						break;
					case 2:
						mask = 53;
						break;
					case 3:
						mask = 30;
						break;
					case 4:
						mask = 82;
						break;
					case 5:
						mask = 21;
						break;
					default:
						mask = 114;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = '\u0012';
			pos = -1;
			key = 124;
			lastBlock = true;
		}
		strings = decoded;
		hatchPattern = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = hatchPattern.createGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, hatchPattern.getWidth(), hatchPattern.getHeight());
		g.setColor(Color.BLACK);
		g.drawLine(0, 0, hatchPattern.getWidth(), hatchPattern.getHeight());
	}
}
