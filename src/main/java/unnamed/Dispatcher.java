/*
 * Keeps a list of Runnable listeners and runs them in registration order when fireAll is called,
 * with listeners registered and removed through the Listener methods. A static flags array is
 * shared by every instance. The constructor sets it to a new array when Config3.current() is null.
 * While flags is non-null, fireAll first replaces Config3's instances and then runs the listeners.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Dispatcher implements Listener
{
    private static int[] flags;
    static
    {
        if(getFlags() != null) setFlags(new int[2]);
    }

    /**
     * Each add or remove copies the backing array and iterators read a fixed snapshot, so
     * listeners added or removed while fireAll runs take effect only on the next call.
     */
    private final List<Runnable> listeners;

    public Dispatcher()
    {
        {
            int[] topFlags = getFlags();
            listeners = new CopyOnWriteArrayList<>();
            if(Config3.current() == null) setFlags(new int[4]);
        }

    }

    @Override
    public void addListener(Runnable listener)
    {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Runnable listener)
    {
        // Removes only the first equal entry; add allows duplicates, so a listener added twice
        // needs two removals.
        listeners.remove(listener);
    }

    public void fireAll()
    {
        int[] topFlags = getFlags();
        Iterator<Runnable> itr = listeners.iterator();
        // with flags set, the first listener runs without a hasNext check
        if(topFlags != null)
        {
            Config3.setInstances(new Config3[3]);
            itr.next().run();
        }
        while(itr.hasNext())
        {
            itr.next().run();
        }
    }


    public static void setFlags(int[] flags)
    {
        Dispatcher.flags = flags;
    }

    public static int[] getFlags()
    {
        return flags;
    }

}
