package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PromptDialog
{
  public static final Dimension largeSize = new Dimension( 500, 600 );
  public static final Dimension smallSize = new Dimension( 400, 400 );
  JPanel  panel;
  private JFrame frame;
  private String   title;
  JLabel  label;
  
  public PromptDialog( String title, boolean large,String message, JFrame frame )
  {
    this.frame = frame;
    this.title = title;
    boolean enabled = FeatureFlags.isEnabled();
    
    label = new JLabel();
    label.setHorizontalAlignment( JLabel.CENTER );
    label.setAlignmentX(Component.CENTER_ALIGNMENT);
    panel = new PromptPanel( this );
    
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    if ( message != null )
    {
    	label.setText( strings[2] + message.replace( "\n", strings[0] ) + strings[8] );
    	if ( !enabled )
    	  label.setText("");
    }
    else
      label.setText("");
   
    panel.add(label, strings[9]);
  }
  
  public Integer[] showInputs( String[] message, Integer[] defaults, Integer[] minimum, Integer[] maximum )
  {

    if ( message == null )
    {
      Log.logger.error( strings[11] );
      return null;
    }
    
    int length = message.length;
    Integer[] inputs = new Integer[length];
    
    if ( defaults == null )
      defaults = new Integer[0];
    
    
    if ( length != defaults.length )
    {
      Log.logger.debug( strings[12] );
    }
    
    int min = 0, max = 100;
    SliderPanel2[] sliderPanels = new SliderPanel2[length];
    Integer def;
    
    for ( int i = 0; i < message.length; i++ )
    {
      min = 0;
      if ( (minimum != null) && (i < minimum.length) )
        min = minimum[i];
      
      def = min;
      if ( (defaults != null) && (i < defaults.length) )
        def = defaults[i];
      
      max = 100;
      if ( (maximum != null) && (i < maximum.length) )
        max = maximum[i];
      
      SliderPanel2 sp = new SliderPanel2( message[i], min, max, def );
      inputs[i] = def;
      sliderPanels[i] = sp;
      
      if ( i > 0 )
        panel.add( Box.createRigidArea( new Dimension( 0, 5 ) ) );
      
      panel.add(sp);
    }

    if ( JOptionPane.showConfirmDialog( frame, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE ) != JOptionPane.OK_OPTION )
      return null;
    
    for ( int i = 0; i < sliderPanels.length; i++ )
      inputs[i] = sliderPanels[i].getValue();
    
    return inputs;
  }

  public static void main( String[] args )
  {
	Log.init( strings[5] );

	Integer[] res = { 2, 25, 0 };

	// each run starts from the values of the previous one, until cancelled
	while( res != null )
    {
      PromptDialog dl;
      
      dl = new PromptDialog( strings[1], true, strings[7], null );
    
      res = dl.showInputs( new String[]{strings[10], strings[3], strings[4], strings[6]}, res, null, new Integer[]{200,50} );
      
      System.out.println( Arrays.toString( res ) );
    }
  }

  private static final String[] strings;
  // decodes the string table, stored in two chunked parts
  static 
  {
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0004';
		int pos = -1;
		int key = 80;
		boolean secondPart = false;
		while( true )
		{
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do
			{
				chars[k] = (char)(chars[k] ^ (key ^ (k % 7==0? 58   :    k % 7==1? 3   :    k % 7==2? 85    :    k % 7==3? 88   :   k % 7==4? 106   :   k % 7==5? 107   :   46  )));
				k++;
			}
			while( k < chars.length );
			decoded[count++] = new String(chars).intern();
			if( (pos += chunkLength) < dataLength )
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			if( secondPart )
				break;
			data = "";
			dataLength = data.length();
			chunkLength = ',';
			pos = -1;
			key = 4;
			secondPart = true;
		}
		strings = decoded;
  }
}
