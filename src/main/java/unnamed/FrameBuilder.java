/*
 * Builds a 2D drawing frame (a Bounds2 holding an origin plus right and up axes) for a shape,
 * picking the method from a mode string supplied by the source's current SceneView. An instance
 * captures the view at construction, and buildFrame passes the view's mode key and interactive
 * flag to the static buildFrameByName. That method maps the mode to a kind of 1 or 2. It then
 * either derives axes from the shape's own axes (world axes first when asked, local axes as
 * fallback) or starts from the shape's view frame and reorients it. A static int array installed
 * through setSlots changes several of those reorientation steps whenever it is non-null.
 */
package unnamed;

import geometry.Vector2;
import geometry.Point33;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class FrameBuilder {
 
    /**
     * Shared by every instance and by the static methods; the shown code only tests it for null
     * and never reads its elements. The static initializer installs a three-element array.
     */
    private static int[] slots;

    /**
     * These three defaults survive only when the source's current object is not a SceneView;
     * otherwise the constructor overwrites all three.
     */
    public int primaryMode = 1;
    public int secondaryMode = 2;
    public int tertiaryMode = -1;

    public Capturable source;
    public SceneView sourceView;

    /**
     * The source must be non-null because current() is called on it at once. When the current
     * object is a SceneView it is cached and its edit mode, view type index and display mode are
     * copied; otherwise sourceView stays null and hasSourceView reports false.
     */
    public FrameBuilder( Capturable work)
    {
        source = work;
        if( source.current() instanceof SceneView)
        {
            sourceView = (SceneView)source.current();
            primaryMode = sourceView.getEditMode();
            secondaryMode = sourceView.getViewTypeIndex();
            tertiaryMode = sourceView.getDisplayMode();
        }
    }

    public boolean hasSourceView()
    {
        return sourceView != null;
    }

    /**
     * Returns null when there is no cached view or the view reports no mode key. Otherwise the
     * view's interactive flag becomes useAltFrame, so an interactive view tries the shape's world
     * axes before its local axes.
     */
    public Bounds2 buildFrame( BaseShape target)
    {
        String mode = null;
        if( sourceView != null)
            mode = sourceView.getModeKey();
        if( mode == null)
        {
            return null;
        }
        boolean preferAxis = false;
        if( sourceView != null)
            preferAxis = sourceView.isInteractive();
        if( sourceView != null)
            return buildFrameByName( target, mode, preferAxis);
        return buildFrameByName( target, mode, preferAxis);
    }

    /**
     * Derives a frame from the shape's local axes and origin, and returns null only for a null
     * shape. When Z lies along world y, right comes from X (kind 1) or Y (other kinds) and up is
     * the photo direction. Otherwise right is Z and up is built from X or Y with a sign tied to
     * whether right was flipped.
     */
    private static Bounds2 buildFrameForKind( BaseShape target, int kind)
    {
        if( target == null)
        {
            return null;
        }
        Vector2 photoDir = VectorMath.photoDirection();

        Point33 origin = target.getOrigin();
        Vector3 X = target.getXAxis();
        Vector3 Y = target.getYAxis();
        Vector3 Z = target.getZAxis();

        boolean flagA = false;
        // The test is exact equality, so Z.y of 0.9999 falls into the Z-based branch;
        // buildAltFrame uses a 0.999 tolerance instead.
        if( Math.abs( Z.y) == 1.0)
        {
            flagA = true;
        }
        Bounds2 frame = new Bounds2();
        frame.setOrigin( (Tuple3d)origin);
        Vector2 right = null;
        Vector2 up = null;

        switch( kind)
        {
        case 1:
            if( flagA)
            {
                right = new Vector2( X);
                // Only a right axis exactly along +x is negated; one along -x is kept, so right
                // never ends pointing exactly at +x.
                if( Math.abs( right.x) == 1.0f)
                {
                    if( right.x == 1.0f)
                    {
                        right.set( -right.x, -right.y, -right.z);
                    }
                }
                up = photoDir;
            }
            else
            {
                right = new Vector2( Z);
                boolean flipped = false;
                if( Math.abs( right.x) == 1.0f)
                {
                    if( right.x == 1.0f)
                    {
                        right.set( -right.x, -right.y, -right.z);
                        flipped = true;
                    }
                }
                // For kind 1, up defaults to -X and becomes +X when right was flipped. For
                // example, Z=(1,0,0) and X=(0,0,1) give right (-1,0,0) and up (0,0,1), while
                // Z=(-1,0,0) keeps right and gives up (0,0,-1).
                int signFlip = -1;
                if( flipped)
                    signFlip = 1;
                up = new Vector2( (float)( signFlip * X.x), (float)( signFlip * X.y), (float)( signFlip * X.z));
            }
            break;
        default:
            if( flagA)
            {
                right = new Vector2( Y);
                if( Math.abs( right.x) == 1.0f)
                {
                    if( right.x == 1.0f)
                    {
                        right.set( -right.x, -right.y, -right.z);
                    }
                }
                up = photoDir;
            }
            else
            {
                right = new Vector2( Z);
                boolean flipped = false;
                if( Math.abs( right.x) == 1.0f)
                {
                    if( right.x == 1.0f)
                    {
                        right.set( -right.x, -right.y, -right.z);
                        flipped = true;
                    }
                }
                // The other kinds use the opposite default: up is +Y, or -Y when right was
                // flipped, so Z=(1,0,0) yields right (-1,0,0) and up = -Y.
                int signFlip = 1;
                if( flipped)
                    signFlip = -1;
                up = new Vector2( (float)( signFlip * Y.x), (float)( signFlip * Y.y), (float)( signFlip * Y.z));
            }
            break;
        }
        // Both boolean arguments are false here, whereas buildAltFrame passes true.
        frame.setAxes( right, up, false, false);

        return frame;
    }

    /**
     * Mirrors buildFrameForKind but reads origin and axes from the shape's world axes. It tests
     * closeness with a 0.999 tolerance rather than exact equality, and it returns null when the
     * shape has no world axes so the caller can fall back to the local-axis frame.
     */
    private static Bounds2 buildAltFrame( BaseShape target, int kind)
    {
        if( target == null)
        {
            return null;
        }
        Vector2 photoDir = VectorMath.photoDirection();

        Bounds2 worldDirs = target.getWorldAxes();
        if( worldDirs == null)
        {
            return null;
        }
        Point33 origin = worldDirs.getOrigin();
        Vector3 X = worldDirs.getPrimaryAxis();
        Vector3 Y = worldDirs.getSecondaryAxis();
        Vector3 Z = worldDirs.getTertiaryAxis();

        boolean flagA = false;
        // With the tolerance, Z.y = 0.9995 counts as vertical here, although buildFrameForKind
        // would treat the same axis as non-vertical.
        if( Math.abs( Z.y) > 0.999)
        {
            flagA = true;
        }
        Bounds2 frame = new Bounds2();
        frame.setOrigin( (Tuple3d)origin);
        Vector2 right = null;
        Vector2 up = null;

        switch( kind)
        {
        case 1:
            if( flagA)
            {
                right = new Vector2( X);
                if( Math.abs( right.x) > 0.999)
                {
                    if( right.x > 0.999)
                    {
                        right.negate();
                    }
                }
                up = photoDir;
            }
            else
            {
                right = new Vector2( Z);
                boolean flipped = false;
                if( Math.abs( right.x) > 0.999)
                {
                    if( right.x > 0.999)
                    {
                        right.negate();
                        flipped = true;
                    }
                }
                int signFlip = -1;
                if( flipped)
                    signFlip = 1;
                up = new Vector2( (float)( signFlip * X.x), (float)( signFlip * X.y), (float)( signFlip * X.z));
            }
            break;
        default:
            if( flagA)
            {
                right = new Vector2( Y);
                if( Math.abs( right.x) > 0.999)
                {
                    if( right.x > 0.999)
                    {
                        right.negate();
                    }
                }
                up = photoDir;
            }
            else
            {
                right = new Vector2( Z);
                boolean flipped = false;
                if( Math.abs( right.x) > 0.999)
                {
                    if( right.x > 0.999)
                    {
                        right.negate();
                        flipped = true;
                    }
                }
                int signFlip = 1;
                if( flipped)
                    signFlip = -1;
                up = new Vector2( (float)( signFlip * Y.x), (float)( signFlip * Y.y), (float)( signFlip * Y.z));
            }
            break;
        }
        frame.setAxes( right, up, true, true);

        return frame;
    }

    /**
     * Returns null for a null shape or a mode outside the two recognized groups. The mode must be
     * non-null because equals is called on it. The slot table is read once at entry, and every
     * later branch uses that snapshot even if setSlots runs concurrently.
     */
    public static Bounds2 buildFrameByName( BaseShape targetShape, String mode, boolean useAltFrame)
    {
        int[] currentSlots = getSlots();
        if( targetShape == null)
        {
            return null;
        }
        Bounds2 drawingAxes = null;

        int kind = 0;
        if( mode.equals( lookupStrings[2]) || mode.equals( lookupStrings[1]))
        {
            if( mode.equals( lookupStrings[4]))
            {
                kind = 1;
            } else {
                kind = 2;
            }
            drawingAxes = null;
            // World axes are tried only on request; a null result falls back to local axes, and
            // since the shape is non-null here, this branch always returns a frame.
            if( useAltFrame)
            {
                drawingAxes = buildAltFrame( targetShape, kind);
            }
            if( drawingAxes == null)
            {
                drawingAxes = buildFrameForKind( targetShape, kind);
            }
            return drawingAxes;
        }
        if( !mode.equals( lookupStrings[5]) && !mode.equals( lookupStrings[3]))
        {
            return null;
        }
        if( mode.equals( lookupStrings[0]))
        {
            kind = 1;
        } else {
            kind = 2;
        }
        // The view-frame path needs a frame for the chosen kind; without one there is nothing to
        // orient, and null is returned.
        Bounds2 viewFrame = targetShape.getViewFrame( kind);
        if( viewFrame == null)
        {
            return null;
        }
        drawingAxes = new Bounds2();
        if( kind == 1)
        {
            drawingAxes.set( viewFrame);
        }
        // the copied frame is used unchanged while the slot table exists
        if( kind != 1 || currentSlots == null)
        {
            // This rebuild takes the origin from the view frame's position, uses the view frame's
            // x direction negated as the new x axis, and keeps its y direction unchanged.
            drawingAxes.setOrigin( (Tuple3d)viewFrame.getPosition());
            Vector2 photoDir = viewFrame.getXDirection();
            photoDir = new Vector2( photoDir);
            photoDir.negate();
            drawingAxes.setAxes( photoDir, targetShape.getViewFrame( kind).getYDirection(), false, false);
        }
        // Reorientation runs only when the frame's Z is not near vertical (|Z.y| < 0.99). Flag 1
        // marks an X axis that is nearly vertical, with sign recording up or down. Flag 2 marks a
        // Y axis pointing nearly straight down.
        if( Math.abs( drawingAxes.getZDirection().y) < 0.99)
        {
            Vector3 X = new Vector3( drawingAxes.getXDirection());
            Vector3 Y = new Vector3( drawingAxes.getYDirection());
            int flag = 0;
            int sign = 0;
            if( Math.abs( X.y) > 0.99)
            {
                flag = 1;
                sign = X.y > 0 ? 1 : -1;
            }
            // With a slot table, a flag of 1 skips the Y test. Without one, a downward Y overrides
            // flag 1 with flag 2.
            if( flag != 1 || currentSlots == null)
            {
                if( Math.abs( Y.y) > 0.99 && Y.y < 0)
                {
                    flag = 2;
                }
            }
            switch( flag)
            {
            // With a slot table and X pointing up, the axes turn a quarter turn: the new x is -Y
            // and the new y is the old X, so X=(0,1,0), Y=(1,0,0) becomes x (-1,0,0), y (0,1,0).
            // Without a slot table, control falls into case 2, whose setAxes call replaces this
            // rotation with the original X and Y both negated.
            case 1:
                Vector3 newX;
                Vector3 newY;
                if( sign == 1)
                {
                    newX = new Vector3( -Y.x, -Y.y, -Y.z);
                    newY = new Vector3( X);
                    if( currentSlots == null)
                    {
                        newX = new Vector3( Y);
                        newY = new Vector3( -X.x, -X.y, -X.z);
                    }
                }
                else
                {
                    newX = new Vector3( Y);
                    newY = new Vector3( -X.x, -X.y, -X.z);
                }
                drawingAxes.setAxes( newX, newY, false, false);
                if( currentSlots != null)
                    return drawingAxes;
                // falls through
            case 2:
                X.negate();
                Y.negate();
                drawingAxes.setAxes( X, Y, false, false);
                break;
            default:
                break;
            }
            // With a slot table, every frame that entered the reorientation block returns here and
            // skips the final Y.z check.
            if( currentSlots != null)
                return drawingAxes;
        }
        // Reached when Z is near vertical, or when there is no slot table. A y axis with negative
        // z flips both axes, so Y=(0,0.2,-0.5) becomes (0,-0.2,0.5) and the result never has Y.z
        // below zero.
        Vector3 X = new Vector3( drawingAxes.getXDirection());
        Vector3 Y = new Vector3( drawingAxes.getYDirection());
        if( Y.z < 0)
        {
            X.negate();
            Y.negate();
            drawingAxes.setAxes( X, Y, false, false);
        }
        return drawingAxes;
    }

    /**
     * Passing null switches buildFrameByName to its no-slot-table branches from the next call
     * onward; the array's contents are never consulted.
     */
    public static void setSlots( int[] newSlots)
    {
        FrameBuilder.slots = newSlots;
    }

    public static int[] getSlots()
    {
        return slots;
    }

    /**
     * Six entries filled once by the static initializer; buildFrameByName compares mode strings
     * against indices 0 to 5.
     */
    private static final String[] lookupStrings;

    // Decodes the string table in two passes with different keys.
    static
    {
        String[] stringPool = new String[6];
        int stringIndex = 0;
        String stringData = "";
        int stringDataLength = "".length();
        char stringWidth = 0x5;
        int stringPos = -1;
        int stringKey = 41;
        int stringPhase = -1;
        // The slot table is installed before the strings are built, so after class initialization
        // getSlots is non-null until setSlots replaces it.
        setSlots( new int[3]);
        outer: while( true)
        {
            // Once the data string is exhausted, every slot from stringIndex to the end gets an
            // empty string, so no entry is left null.
            if (stringData.isEmpty()) { java.util.Arrays.fill(stringPool, stringIndex, stringPool.length, ""); break; }
            stringPos++;
            // A chunk is stringWidth characters starting just after stringPos; the character right
            // after a chunk supplies the width of the next one.
            String stringChunk = stringData.substring( stringPos, stringPos + stringWidth);
            StringBuilder stringBuffer = new StringBuilder();
            int stringBufferPos = 0;
            while( true)
            {
                char stringChar = stringChunk.charAt( stringBufferPos);
                char stringKeyChar;
                // The key character cycles with period 7 over the chunk position and is XORed
                // together with stringKey, which switches to a fixed value after the first chunk
                // is handled.
                switch( stringBufferPos % 7)
                {
                case 0:
                    stringKeyChar = 44;
                    break;
                case 1:
                    stringKeyChar = 5;
                    break;
                case 2:
                    stringKeyChar = 110;
                    break;
                case 3:
                    stringKeyChar = 20;
                    break;
                case 4:
                    stringKeyChar = 108;
                    break;
                case 5:
                    stringKeyChar = 64;
                    break;
                default:
                    stringKeyChar = 69;
                    break;
                }
                stringBuffer.append( (char)(stringChar ^ stringKeyChar ^ stringKey));
                if( stringBufferPos++ >= stringChunk.length()-1)
                    break;
            }
            String stringDecode = new String( stringBuffer).intern();
            // Phase -1 reads the first data set; when it runs out, the data, width and position
            // are reset and phase 0 takes over, ending the whole loop when its own data is
            // exhausted.
            switch( stringPhase)
            {
            default:
                stringPool[stringIndex++] = stringDecode;
                if((stringPos += stringWidth) >= stringDataLength)
                {
                    stringData = "";
                    stringDataLength = "".length();
                    stringWidth = 0x11;
                    stringPos = -1;
                    stringPhase = 0;
                    break;
                }
                stringWidth = stringData.charAt( stringPos);
                continue;
            case 0:
                stringPool[stringIndex++] = stringDecode;
                if((stringPos += stringWidth) >= stringDataLength)
                {
                    break outer;
                }
                stringWidth = stringData.charAt( stringPos);
                break;
            }
            stringKey = 44;
        }
        lookupStrings = stringPool;
    }

}
