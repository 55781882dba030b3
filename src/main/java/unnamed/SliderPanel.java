package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * Slider bar that can be used as a standard or range slider, with a value display
 *
 * Allows standard right-click slider and left-click range slider from 1 unusually drawn JPanel
 *
 */
public class SliderPanel extends JPanel implements MouseListener, MouseMotionListener, ChangeListener
{
	private static final long serialVersionUID = 1L;
	private int leftMargin = 5, rightMargin = 10, trackWidth, trackInset = 5;

	private int minValue = 0;  // minimum value of the slider
	private int maxValue = 0;  // maximum vale of the slider
	private int value;    		  // current slider selection
	private int lowValue;         // low range value on slider
	private Color fillColor = new Color(145,168,172,125);

    static Point lastPoint;
	private int pressedButton = 0;     // indicates which mouse button is currently being pressed
	private boolean rangeMode = false; // allow or disallow controlling a range start and end

	private boolean showValues = true; 	// show the current numeric value of the slider (if range mode, also show the low value)
	private boolean showPercent = false; // convert the current numeric value of the slider to a percent of its maximum value

	private int step = 1; // step change of the values in the slider

  private static final String fontName = new String(("").toCharArray()).intern();

  /**
   * Instantiate the JPanel slider object
   * 
   * @param minValue - minimum value of the slider
   * @param maxValue - maximum value of the slider
   * @param step - step change of the values in the slider
   * @param rangeMode - Determines whether to allow a range to be selected on the slider (2 values).  If false, only one slider value can be selected.
   * @param showValues - not used
   * @param showPercent - not used
   */
  public SliderPanel( int minValue, int maxValue, int step, boolean rangeMode, boolean showValues, boolean showPercent ) {  addFocusListener(new FocusHandler3(this));
    this.minValue = minValue;
    this.maxValue = maxValue; this.step = step; this.rangeMode = rangeMode; this.value = this.maxValue; // set slider variables
    setPreferredSize(new Dimension(200,20)); // set preferred size of the slider
    setFocusable(true);   // allow keyboard focus
    addMouseListener( this );       addMouseMotionListener(this); // add listeners for mouse actions
    setBorder(null);    setFont( new Font(fontName,Font.PLAIN,9) );       setLayout( null ); // set layout manager
		trackWidth = getWidth()-( leftMargin + rightMargin ); // initialize the visible bar width
  }


  public boolean hasFocus() { return super.hasFocus(); }

   /**
    *  The paintComponent method handles rendering of the entire JPanel slider bar programmatically.
    */
  protected void paintComponent( Graphics g ) {
    super.paintComponent(g); Graphics2D g2 = ((Graphics2D)g);
       		
    final Object antialiasOn = RenderingHints.VALUE_ANTIALIAS_ON; // switch on anti-aliasing (sets the rendering hint)
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,antialiasOn);

    trackWidth = getWidth() - ( leftMargin + rightMargin ); // Track Width is exact visible track width of the slider bar  (set again here to detect actual size of the slider during paint)
    final int valX = value * 100 / maxValue; // value represented by the number of pixels in percent of visible track width
    final int value = leftMargin + valX * trackWidth / 100; // value represented by actual number of pixels on screen
    final int lowVal = lowValue * 100 / maxValue;  // low range value represented by number of pixels in percent of visible track width
    final int lowPos = ( leftMargin + lowVal * trackWidth / 100 ); // low range value represented by actual number of pixels on screen

    final int w = leftMargin-trackInset;                 // x position of track
    final int x = 4;                                     // y position of track
    final int W = trackWidth;                            // width of track
    final int h = getHeight()-10;                          // height of track
    final int X1 = lowPos;                               // x position of min value marker
    final int W1 = value - lowPos;                       // distance from min to max value marker
    g2.setColor( Color.LIGHT_GRAY ); // draw the "track" area of the slider (the full range of the slider)
    g2.drawRect(w,x,W,h);

    g2.setColor( Color.DARK_GRAY ); // area bar color
    g2.drawRect( w, x, W1, h  );
    g2.setColor( Color.white ); // color of area blocks as compared to stroke color

    g2.fillRect(leftMargin+1,x+1,W-1,h-1);
    g2.setColor( fillColor );     
    g2.fillRect( X1, x, W1, h+1  ); // draw the fill color for the marked area


    final int width = 12, orbHeight = 12, diam = orbHeight;  // some specific drawing coordinates for the marker orb
    Stroke prevStroke = g2.getStroke(); // remember the current stroke
    g2.setColor( Color.WHITE ); // color of orb fill as compared to stroke color
    g2.fillOval(leftMargin+value-lowPos-5, getHeight()/2-( diam / 2 )-1, width, orbHeight); // draw an oval denoting the selected value
    g2.setStroke(new BasicStroke(2f)); // set the stroke (line/orb width
    if ( hasFocus() ) { g2.setPaint( Color.DARK_GRAY );  // user interaction visual polish for color based on focus
    }else g2.setPaint( Color.GRAY );  // user interaction visual polish for color based on focus

    g2.drawOval(leftMargin+value-lowPos-5, (getHeight()/2)-(( diam / 2 ))-1, width, diam); // draw an oval denoting the selected value
    g2.setStroke(prevStroke); // give stroke back to paintbrush

    if ( showValues ) { // show the current value of the selected slider bar value(s)
      g2.setColor(Color.DARK_GRAY);  // setup text color and check where to display the text
      final Font font = getFont();
      final String valueDisplay = showPercent ? String.valueOf(valX) : String.valueOf(this.value); // where the text is displayed in percent or numeric format
      int dd = 8;      // gap between the text and the orb
      final int hh = 7;
	      final FontMetrics fontMetrics = this.getFontMetrics(font);
	      int drawPercent1 = leftMargin + value-lowPos-(dd + (fontMetrics.stringWidth(valueDisplay)));
	      if (drawPercent1 < lowPos) {drawPercent1 = (value)+(dd)+(5); }
	      g2.drawString( valueDisplay, drawPercent1,  getHeight() - (hh) ); // display value next to the orb
	      if ( rangeMode ) { g2.drawString(String.valueOf(lowVal),lowPos,getHeight()-3); }} // display low range value, if in range mode
  }

  public int getValue() { return value; }     public Object getValueAsObject() { return Integer.valueOf(value); }

  void setValue( int value ) { final int valueSet = this.value; this.value = value;   // get a temp copy of the slider value before changing it
	  				if ( value > maxValue ) { this.value = maxValue; }   // make sure the new value is within the slider's boundaries
	  				else if ( value < minValue ) { this.value = minValue; }   // if not, default to the maximum or minimum value
	  				if ( this.value <= lowValue ) { lowValue = this.value - step; // sanity check: make sure that the low slider value is indeed lower than the top slider value
	  					if ( lowValue < minValue ) { lowValue = minValue; this.value = lowValue + step; }} // if for example, the low slider value is moved to the max slider value, change the max slider value too
	  				if ( valueSet != lowValue ) { repaint(); }}  // repaint the slider

  private void setLowValue( int newLowValue ) { final int valueSet = lowValue; if ( rangeMode ) {  // if in range selection mode,
	  			lowValue = newLowValue;   // low value was changed, update to the current slider value provided when changing it
	  			if ( lowValue > maxValue ) { lowValue = maxValue; }   // make sure the new value is within the slider's boundaries
	  			else if ( lowValue < minValue ) { lowValue = minValue; } // if not, reset the value to the boundary
	  			if ( lowValue >= value ) { value = lowValue + step; if (( value > maxValue )) { value = maxValue; lowValue = value - step; }}} // sanity check: make sure the slider value is indeed higher than the low value
	  			if ( valueSet != lowValue ) { repaint(); }} // update the component in case the low value was changed

  public void setFillColor( Color fillColor ) { this.fillColor = fillColor; }  // allows to set the color of the slider from the outside
  Color getFillColor() { return fillColor; }

  public void mouseEntered(MouseEvent e) {requestFocus();
  }

  public void mouseExited(MouseEvent e) {
      getParent().requestFocus(); // reset focus to parent container
  }

  public void mouseReleased(MouseEvent e) { }

  public void mousePressed(MouseEvent e) {
  	// click events
	  				lastPoint = e.getPoint();
	  				int forMouse = ( ( ( lastPoint.x - leftMargin ) * 100 / trackWidth ) + 1 ) * maxValue / 100;  // get new slider value based on the new mouse x pos and the full slider range width
	  				int stepValue = Math.round(forMouse / step) * step; // snap the value to a multiple of the step
	  				if (stepValue == value ) { if ( forMouse > stepValue ) { stepValue += step; } else { stepValue -= step; }} // move off the current value by one step
	  				pressedButton = e.getButton(); // remember which mouse button is pressed
	  				if ( pressedButton == MouseEvent.BUTTON1 ) { if ( rangeMode ) { setLowValue(stepValue); return; }setValue(stepValue); } if ( pressedButton == MouseEvent.BUTTON3 ) { setValue(stepValue); } }

  public void mouseDragged(MouseEvent e) { // drag events
  				lastPoint = e.getPoint(); final int ni = ((lastPoint.x - leftMargin) * 100 / trackWidth); // get current mouse position and create new slider value based on it
	  				int va = ni+1;
	  				va = 
	  						(va * maxValue) / 100;  // get new slider value based on the new mouse x pos and the full slider range width
	  				va = Math.round(va / step) * step;   // snap the value to a multiple of the step
	  				if ( pressedButton == MouseEvent.BUTTON1 ) { if ( rangeMode ) { setLowValue(va); return; }setValue(va); } if ( pressedButton == MouseEvent.BUTTON3 ) { setValue(va); } }

  public void mouseClicked(MouseEvent e) { }
  public void mouseMoved(MouseEvent e) { }

  public void stateChanged( ChangeEvent e ) { }

  public void setEnabled( boolean enabled ) { super.setEnabled(enabled); }
  public void setMaximumSize( Dimension MaximumSize ) { super.setMaximumSize(MaximumSize); }
  public void setMinimumSize( Dimension MinimumSize ) { super.setMinimumSize(MinimumSize); }
  public void setVisible( boolean visible ) { super.setVisible(visible); }
  public void setBounds( int x, int y, int w, int h ) { super.setBounds(x,y,w,h); }
  public void setLocation( int x, int y ) { super.setLocation(x, y); }

  }
