/*
 * Builds a tool panel whose buttons start interactive manipulation tools and apply the resulting
 * movements through applyDelta. startTool and startRotate each first call stopTool to cancel any
 * running tool, then store a new tool in the shared tool field and register it with the Session
 * singleton. The Session then hands back a result that moves the selection. Mouse presses feed
 * clicked positions into the tool, and drags at stage 1 move by the snapped, normalized offset
 * from the tool's first point. deactivate clears the anchor and the tool, then resets the
 * callback.
 */
package unnamed;

import geometry.Point3;
import geometry.Point33;
import geometry.Vector2;
import geometry.Vector3;

import annotations.NonNull;
import annotations.Nullable;

import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ManipulatorPanel extends BaseToolPanel
{
    /**
     * Each button field stays null while its AccessMode is HIDDEN, which is why updateEnabled
     * checks every one for null.
     */
    private AbstractButton moveButton;
    private AbstractButton rotateButton;
    private AbstractButton scaleButton;
    private AbstractButton resetButton;
    
    /**
     * Non-null only between startTool or startRotate and deactivate. Both mouse handlers log an
     * error and return false when it is null.
     */
    protected @Nullable BaseTool tool;
    
    /**
     * Passed as the start point to Session.begin by startTool and cleared in deactivate, while
     * startRotate passes null instead.
     */
    protected Point33 anchor;
    protected Handle handle;
    /**
     * Receives the handle and the clicked point at tool stage 1 and every drag position, and is
     * reset on deactivate.
     */
    protected Callback callback;
    
    private static final String[] STRINGS;
    
    static
    {
        String[] decoded = new String[19];
        int count = decode( "", '\u001f', 21, decoded, 0 );
        decode( "", '\u001b', 22, decoded, count );
        STRINGS = decoded;
    }
    
    // Strings are stored as length-prefixed segments, each char masked with the key and its position
    private static int decode( String data, int length, int key, String[] out, int index )
    {
        if (data.isEmpty()) { java.util.Arrays.fill(out, index, out.length, ""); return out.length; }
        int pos = 0;
        while ( true )
        {
            // Each segment of length chars is XORed with the key and a per-position mask that
            // repeats every seven characters.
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
            // The character right after a segment gives the length of the next one, so segments
            // are read back to back until the data runs out.
            length = data.charAt( pos++ );
        }
    }
    
    private static int mask( int slot )
    {
        switch ( slot )
        {
            case 0:
                return 120;
            case 1:
                return 126;
            case 2:
                return 14;
            case 3:
                return 96;
            case 4:
                return 91;
            case 5:
                return 22;
            default:
                return 39;
        }
    }
    
    public void setCallback( Callback result )
    {
        callback = result;
    }

    @Override
    public boolean hasTool()
    {
        return tool == null ? false : true;
    }

    public ManipulatorPanel( 
            final @NonNull Messages title,
            final boolean decorate, 
            final boolean limit, 
            final ValueType units,
            final AccessMode accessMode, 
            final JPanel buttonPanel )
    {
        // The enabled flag given to the superclass is true only when accessMode is ENABLED.
        super(title, accessMode == AccessMode.ENABLED, units, accessMode, buttonPanel );
    }

    @Override
    protected void buildLayout()
    {
        String constraints = STRINGS[2];
        // Column widths come from integer division, so count 3 gives 33 and leaves one percent
        // over, and count must not be zero, since 100 / 0 throws ArithmeticException.
        String percentage = String.format( STRINGS[7], 100 / count );
        StringBuilder format = new StringBuilder();
        
        for ( int i = 0; i < count; ++i )
        {
            format.append( percentage );
        }
        
        layoutSpec = new MigLayoutSpec( STRINGS[17], format.toString(), constraints );
        setLayout( layoutSpec.createLayout() );
    }

    @Override
    protected void updateButtons()
    {
        super.updateButtons();
        // Passing ENABLED for all four modes creates all four buttons, and each call replaces the
        // button fields with new instances.
        createButtons( buttonPanel, AccessMode.ENABLED, AccessMode.ENABLED, AccessMode.ENABLED, AccessMode.ENABLED );
    }

    @Override
    public void updateEnabled()
    {
        super.updateEnabled();
        boolean state = accessMode == AccessMode.ENABLED;
        
        if ( moveButton != null ) moveButton.setEnabled( state );
        if ( rotateButton != null ) rotateButton.setEnabled( state );
        if ( scaleButton != null ) scaleButton.setEnabled( state );
        if ( resetButton != null ) resetButton.setEnabled( state );
    }

    private void createButtons( 
            @Nullable JPanel panel, 
            final AccessMode show, 
            final AccessMode enabled, 
            final AccessMode panelShow, 
            final AccessMode panelEnabled )
    {
        // With no panel given, the buttons are added to this panel itself.
        if ( panel == null ) panel = this;
        
        String title = STRINGS[12];
        int length = 16;
        boolean append = true;
        if ( show != AccessMode.HIDDEN )
        {
            List<Messages> buttons = ButtonFactory.listOf( STRINGS[6], STRINGS[16], STRINGS[5] );
            ManipulatorListener listener = new ManipulatorListener( this, "" );
        
            moveButton = new ButtonFactory( Messages.DEFAULT_STYLE, new Messages( STRINGS[0] ), buttons, length, show, append, JButton.class )
                    .withTitle( title )
                    .withAction( listener )
                    .build();
            
            panel.add( moveButton );
        }

        if ( enabled != AccessMode.HIDDEN )
        {
            List<Messages> buttons = ButtonFactory.listOf( STRINGS[11] );
            // This button's action is startTool, which begins a point tool.
            Action listener = ButtonFactory.actionOf( this::startTool );
            
            rotateButton = new ButtonFactory( Messages.DEFAULT_STYLE, new Messages( STRINGS[15] ), buttons, length, enabled, append, JButton.class )
                    .withTitle( title )
                    .withAction( listener )
                    .build();
            
            panel.add( rotateButton );
        }
        
        if ( panelShow != AccessMode.HIDDEN )
        {
            List<Messages> buttons = ButtonFactory.listOf( STRINGS[14] );
            // This button's action is startRotate, so it begins a RotateTool.
            Action listener = ButtonFactory.actionOf( this::startRotate );
            
            scaleButton = new ButtonFactory( Messages.DEFAULT_STYLE, new Messages( STRINGS[3] ), buttons, length, panelShow, append, JButton.class )
                    .withTitle( title )
                    .withAction( listener )
                    .build();
            
            panel.add( scaleButton );
        }
        
        if ( panelEnabled != AccessMode.HIDDEN )
        {
            List<Messages> buttons = ButtonFactory.listOf( STRINGS[10] );
            Action listener = ButtonFactory.actionOf( this::pullBack );
            
            resetButton = new ButtonFactory( Messages.DEFAULT_STYLE, new Messages( STRINGS[1] ), buttons, length, panelEnabled, append, JButton.class )
                    .withTitle( title )
                    .withAction( listener )
                    .build();
            
            panel.add( resetButton );
        }
    }
    
    protected void stopTool( boolean state )
    {
        Session session = Session.getInstance();
        
        if ( tool != null )
        {
            // An existing tool is cancelled before the session is marked busy, while with no tool
            // the session is still marked busy if it has a current entry.
            cancelTool( state );
            session.setBusy( true );
        }
        else if ( session.getCurrent() != null )
        {
            session.setBusy( true );
        }
    }
    
    @Override
    public void startTool()
    {
        // Any earlier tool is cancelled first, so only one tool is ever held in the tool field.
        stopTool( false );
        
        super.startTool();
        tool = new PointTool();
        
        // A Vector3 result moves the selection and succeeds, and any other result logs its type
        // name and fails, but both paths call finishTool so the tool always ends.
        Function<Object, ActionResult> callable = (Object t) ->
        {
            ActionResult result;
            
            if ( t instanceof Vector3 )
            {
                moveBy( ( Vector3 ) t );
                result = ActionResult.SUCCESS;
                finishTool();
            }
            else
            {
                String name = t == null ? STRINGS[4] : t.getClass().getSimpleName();
                
                Log.LOGGER.error( STRINGS[13] + name );
                result = ActionResult.FAILED;
                
                finishTool();
            }
            
            return result;
        };
        
        Session.getInstance().begin( tool, anchor, callable );
    }
    
    @Override
    protected synchronized void deactivate( boolean state )
    {
        super.deactivate( state );
        // The anchor and tool are cleared after the superclass deactivates, so later mouse events
        // see no tool and are rejected.
        anchor = null;
        Session.getInstance().setBusy( state );
        tool = null;
        if ( callback != null ) callback.reset();
    }
    
    protected void pullBack()
    {
        // The origin is copied before negation so origin itself is not changed, and an origin of
        // (2, 0, -1) gives a delta of (-2, 0, 1).
        Point33 delta = new Point33( origin );
        delta.negate();
        applyDelta( Direction.DIR3, delta, true );
    }
    
    protected void moveBy( final Vector3 delta )
    {
        // A zero-length delta returns early, so normalize is never called on a zero vector.
        if ( delta.lengthSquared() == 0 )
        {
            return;
        }
        Vector3 result = new Vector3( delta );
        Coords.snap( result );
        // After normalizing, every move has unit length whatever the drag distance, so (3, 4, 0),
        // if snapping leaves it unchanged, becomes (0.6, 0.8, 0).
        result.normalize();
        applyDelta( Direction.DIR3, result, true );
    }

    @Override
    protected synchronized boolean onMousePressed( @Nullable SceneNode node )
    {
        if ( tool == null )
        {
            Log.LOGGER.error( STRINGS[9] );
            return false;
        }
        
        // A press with no node or no child node has no position to submit, so it is ignored.
        if ( node == null || node.getChild() == null )
        {
            return false;
        }
        
        Point33 point = node.getChild().getPosition();
        Group2 event = new Group2( point, EventType.MOUSE_CLICK );
        // The click is submitted before the completion check, so the click that completes the tool
        // finishes it at once and sends no stage-1 notices.
        tool.submit( ( Node3 ) event );
        
        if ( tool.isComplete() )
        {
            finishTool();
            return true;
        }
        
        // At stage 1 the callback learns the current handle and the clicked point, which the drag
        // handler then uses as its start.
        if ( tool.getStage() == 1 && callback != null )
        {
            callback.notifyHandle( handle );
            callback.notifyPoint( point );
        }
        
        return true;
    }
    
    @Override
    protected boolean onMouseDragged( @Nullable SceneNode node )
    {
        if ( tool == null )
        {
            Log.LOGGER.error( STRINGS[18] );
            return false;
        }
        
        // Drags only act at stage 1, after the first click has recorded point 0 of the PointTool.
        if ( tool.getStage() == 1 )
        {
            if ( node == null || node.getChild() == null )
            {
                return false;
            }
            
            // The cast assumes the active tool is a PointTool, as created by startTool.
            Point33 start = ( ( PointTool ) tool ).getPoint( 0 );
            Point33 end = node.getChild().getPosition();
            
            if ( callback != null )
            {
                callback.notifyDrag( end );
            }
            
            // The offset runs from the first clicked point to the current drag position, and
            // moveBy then snaps and normalizes it.
            Vector3 delta = VectorMath.difference( ( Point3 ) start, ( Point3 ) end );
            
            moveBy( delta );
            return true;
        }
        
        return false;
    }
    
    protected void startRotate()
    {
        stopTool( false );
        
        // Unlike startTool, this does not call super.startTool, and it begins the session with a
        // null anchor.
        tool = new RotateTool();
        
        Function<Object, ActionResult> callable = (Object t) ->
        {
            ActionResult result;
            
            if ( t instanceof Vector2 )
            {
                // The two-component result is widened to a Vector3 before it is moved by.
                moveBy( new Vector3( ( Vector2 ) t ) );
                
                result = ActionResult.SUCCESS;
                finishTool();
            }
            else
            {
                String name = t.getClass().getSimpleName();
                
                Log.LOGGER.error( STRINGS[8] + name );
                result = ActionResult.FAILED;
                
                finishTool();
            }
            
            return result;
        };
        
        Session.getInstance().begin( tool, null, callable );
    }

    public Handle getHandle()
    {
        return handle;
    }

    public void setHandle( Handle handle )
    {
        // This handle is what the callback receives from notifyHandle at tool stage 1.
        this.handle = handle;
    }
}
