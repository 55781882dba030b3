/*
 * Runs a Callable on the JavaFX application thread while the calling thread waits inside a modal,
 * undecorated Swing dialog, then returns the Callable's result or rethrows its exception. If the
 * task has not started within the timeout, it is cancelled and an IllegalStateException is thrown.
 * Otherwise the dialog blocks the caller until the task, once finished, hides it.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class DialogCallable<T>
{
  private final Callable<T> callable;
  
  final DialogContext context;
  
  private static final String[] strings;
  // decodes the string table
  static
  {
    String[] decoded = new String[2];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0019';
    int pos = -1;
    while ( true )
    {
      // With no data, the remaining slots are filled with empty strings and decoding stops.
      if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
      pos++;
      char[] chars = data.substring( pos, pos + chunkLength ).toCharArray();
      int k = 0;
      do
      {
        // Each character is XORed with a key chosen by its position modulo 7; the character after
        // each chunk gives the next chunk's length.
        chars[k] = (char)( chars[k] ^ ( 37 ^ ( k % 7 == 0 ? 104 : k % 7 == 1 ? 124 : k % 7 == 2 ? 122 : k % 7 == 3 ? 26 : k % 7 == 4 ? 69 : k % 7 == 5 ? 88 : 12 ) ) );
        k++;
      }
      while ( k < chars.length );
      decoded[count++] = new String( chars ).intern();
      if ( ( pos += chunkLength ) < dataLength )
      {
        chunkLength = data.charAt( pos );
        continue;
      }
      break;
    }
    strings = decoded;
  }
  
  public DialogCallable( DialogContext context, Callable<T> callable )
  {
    this.context = context;
    this.callable = callable;
  }
  
  public T run( long timeout, TimeUnit unit ) throws Exception 
  {
    final String title = DialogContext.getTitle();
        
    CountDownLatch started = new CountDownLatch( 1 ),
        dismissed; // for removing the dialog
    AtomicBoolean cancelled = new AtomicBoolean( false );
    
    final JDialog dialog = new JDialog();
    
    dialog.setModal( true );
    dialog.setUndecorated( true );
    
    // The dialog still blocks the caller even when it is made fully transparent.
    if ( !PlatformInfo.showsDialogs() )
      dialog.setOpacity( 0f );

    // The user cannot close the dialog and release the caller before the task ends.
    dialog.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
    dismissed = new CountDownLatch( 1 );
    
    FutureTask<T> task = new FutureTask<>( () -> {
      
      // The check and countDown share the caller's lock, so either the task runs and the caller
      // waits for it, or the task sees the cancel and returns null without calling the callable.
      synchronized( started )
      {
        if ( cancelled.get() ) return null;
        
        started.countDown();
      }

      try
      {
        return callable.call();
      }
      finally
      {
        // The hide is queued only after the caller's countDown event has run on the Swing event
        // thread.
        dismissed.await();
        
        SwingUtilities.invokeLater( () -> dialog.setVisible( false ) ); // hide dialog
      }
      
    } );
    
    Platform.runLater( task );
    
    if ( ! started.await( timeout, unit ) )
    {
      synchronized( started )
      {
        // The task may have started between the timeout and taking the lock, so the latch is
        // checked again.
        if ( !started.await( 0, TimeUnit.MILLISECONDS ) )
        {
          cancelled.set( true );
  
          throw new IllegalStateException( strings[1] );
        }
      }
    }
    
    try
    {
      SwingUtilities.invokeLater( dismissed::countDown );

      dialog.setVisible( true ); // blocks this Thread
      
      dialog.dispose();
            
      T t = null;
      
      try
      {
        t = task.get();
      }
      catch( ExecutionException exed )
      {
        Throwable cause = exed.getCause();
        
        // The callable's own exception is rethrown without its ExecutionException wrapper.
        if ( cause instanceof Exception )
          throw (Exception)cause;
        else if ( cause instanceof Error )
          throw (Error)cause;
        else
          throw new AssertionError( strings[0], cause );
      }
      
      if ( Config3.current() == null )
        DialogContext.setStatus("");
      
      return t;
    }
    catch( IllegalStateException isex )
    {
      throw isex;
    }
  }
}
