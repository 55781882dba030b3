package unnamed;

import geometry.Point33;

import java.awt.Insets;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class VectorInputPanel extends JPanel
{

    private static final long serialVersionUID = 1L;
    private String title;
    private EmptyBorder padding;
    private TitledBorder titledBorder;
    private JSpinner xSpinner;
    private JSpinner ySpinner;
    private JSpinner zSpinner;
    private JToggleButton lockButton;
    private JPanel spinnerPanel;
    
    private final List<Consumer<Point33>> listeners;
    
    private static final String[] STRINGS;
    
    private static float step;
    
    static
    {
        String[] decoded = new String[19];
        int count = decode( "", '(', 55, decoded, 0 );
        decode( "", '\u0005', 77, decoded, count );
        STRINGS = decoded;
        step = 0.5f;
    }
    
    // Strings are stored as length-prefixed segments, each char masked with the key and its position
    private static int decode( String data, int length, int key, String[] out, int index )
    {
        if (data.isEmpty()) { java.util.Arrays.fill(out, index, out.length, ""); return out.length; }
        int pos = 0;
        while ( true )
        {
            char[] chars = data.substring( pos, pos + length ).toCharArray();
            int i = 0;
            do
            {
                chars[i] ^= key ^ mask( i % 7 );
                i++;
            }
            while ( i < chars.length );
            
            out[index++] = new String( chars ).intern();
            pos += length;
            if ( pos >= data.length() )
            {
                return index;
            }
            length = data.charAt( pos++ );
        }
    }
    
    private static int mask( int slot )
    {
        switch ( slot )
        {
            case 0:
                return 33;
            case 1:
                return 105;
            case 2:
                return 28;
            case 3:
                return 102;
            case 4:
                return 20;
            case 5:
                return 23;
            default:
                return 22;
        }
    }
    
    private SpinnerNumberModel createModel()
    {
        SpinnerNumberModel model = new SpinnerNumberModel(
                ( Float ) 0.0f, 
                null,
                null,
                ( Float ) step 
                );
        model.addChangeListener( this::fireChanged );
        return model;
    }

    public VectorInputPanel( String title, boolean spaceEvenly )
    {
        this.title = ""; 
        this.padding = new EmptyBorder( 0, 5, 0, 0 );
        this.titledBorder = new TitledBorder( null, STRINGS[14], TitledBorder.LEADING, TitledBorder.TOP, null, null );
        this.listeners = new CopyOnWriteArrayList<>();
        
        setTitle( title );
        setLayout( new MigLayout( STRINGS[17], STRINGS[6], "" ) );
        
        this.spinnerPanel = new JPanel();
        this.spinnerPanel.setLayout( new MigLayout( STRINGS[18], STRINGS[9], STRINGS[2] ) );
        add( this.spinnerPanel, STRINGS[10] );
        
        JLabel xLabel = new JLabel( "" );
        this.spinnerPanel.add( xLabel, STRINGS[0] );
        xLabel.setBorder( new CompoundBorder( xLabel.getBorder(), padding ) );
        xSpinner = new JSpinner();
        this.spinnerPanel.add( xSpinner, STRINGS[13] );
        xSpinner.setModel( createModel() );
        
        JLabel yLabel = new JLabel( "" );
        yLabel.setBorder( new CompoundBorder( yLabel.getBorder(), padding ) );
        this.spinnerPanel.add( yLabel, STRINGS[3] );
        ySpinner = new JSpinner();
        this.spinnerPanel.add( ySpinner, STRINGS[16] );
        ySpinner.setModel( createModel() );
        
        JLabel zLabel = new JLabel( "" );
        zLabel.setBorder( new CompoundBorder( zLabel.getBorder(), padding ) );
        this.spinnerPanel.add( zLabel, STRINGS[11] );
        zSpinner = new JSpinner();
        this.spinnerPanel.add( zSpinner, STRINGS[7] );
        zSpinner.setModel( createModel() );
        
        lockButton = new JToggleButton( "" );
        
        if ( spaceEvenly )
        {
            lockButton.setToolTipText( STRINGS[1] );
            int iconSize = 16;
            String path = STRINGS[4];
            
            URL baseIconUrl = ResourceLocator.toFileUrl( path + STRINGS[5] );
            lockButton.setIcon( ConfigStrings.loadIcon( baseIconUrl, iconSize ) );
            
            URL selectedIconUrl = ResourceLocator.toFileUrl( path + STRINGS[15] );
            lockButton.setSelectedIcon( ConfigStrings.loadIcon( selectedIconUrl, iconSize ) );
            
            URL rolloverIconUrl = ResourceLocator.toFileUrl( path + STRINGS[8] );
            lockButton.setRolloverIcon( ConfigStrings.loadIcon( rolloverIconUrl, iconSize ) );
            
            lockButton.setMargin( new Insets( -2, 0, -2, 0 ) );
            this.spinnerPanel.add( lockButton, STRINGS[12] );
        }
    }

    public boolean addListener( Consumer<Point33> callback )
    {
        return listeners.add( callback );
    }

    public boolean removeListener( Consumer<Point33> callback )
    {
        return listeners.remove( callback );
    }
    
    private void fireChanged( ChangeEvent e )
    {
        Iterator<Consumer<Point33>> iterator;
        Consumer<Point33> current;
        
        iterator = listeners.iterator();
        while ( iterator.hasNext() )
        {
            current = iterator.next();
            current.accept( getValue() );
        }
    }
    
    public VectorInputPanel( String title )
    {
        this( title, true );
    }
    
    private void setTitle( String title )
    {
        this.title = title == null ? "" : title;
        
        if ( this.title.equals( "" ) )
        {
            this.title = "";
            setBorder( null );
        }
        else
        {
            titledBorder.setTitle( this.title );
            setBorder( titledBorder );
        }
        revalidate();
    }
    
    private float getSpinnerValue( JSpinner spinner )
    {
        if ( spinner == null )
        {
            return 0;
        }
        return ( ( Number ) spinner.getValue() ).floatValue();
    }
    
    public Point33 getValue()
    {
        return new Point33( getSpinnerValue( xSpinner ), getSpinnerValue( ySpinner ), getSpinnerValue( zSpinner ) );
    }
    
    public void setValue( Point33 value )
    {
        if ( value == null )
        {
            value = new Point33( 0.0, 0.0, 0.0 );
        }
        
        xSpinner.setValue( value.getX() );
        ySpinner.setValue( value.getY() );
        zSpinner.setValue( value.getZ() );
    }
}
