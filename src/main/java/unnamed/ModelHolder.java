/*
 * Holds the state of one model: its position, rotation, scale, visibility, file path, history log
 * and a list of Diagnostics items without repeats, plus a back-link from its Context2. The
 * constructor links the context to the holder, and attach sets position and controller together.
 * addItem and addItems fill the item list that allItemsValid checks, and isActive and isItemActive
 * report cancellation from the progress panel or the context.
 */
package unnamed;

import geometry.Point33;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ModelHolder
{
   public static final float TOLERANCE_LOOSE = 0.01F;

   public static final float TOLERANCE_MEDIUM = 0.05F;

   public static final float TOLERANCE_TIGHT = 0.0F + 0.1F;

   public static final float TOLERANCE_FINE = 0.0F + 0.0001F;

   public static final float TOLERANCE_MINIMAL = 0.0F + 1.0E-6F;

   protected Point33 position;

   public Vector3 rotation;

   protected Options controller;

   public boolean visible;

   private List<Diagnostics> items;

   public Path path;

   public Point33 getPosition()
   {
      return position;
   }

   public void attach(Point33 point, Options options)
   {
      // A new Point33 is built from point, so the holder does not keep the caller's reference.
      position = new Point33(point);
      controller = options;
   }

   public Options getController()
   {
      return controller;
   }

   public Context2 info;

   public ModelHolder(Context2 context)
   {
      position = null;
      rotation = null;
      controller = null;
      visible = (byte) 0 != 0;
      items = new ArrayList();
      path = null;
      state = null;
      scale = 0.0F;
      items = new ArrayList();
      history = new MultiValueLog();
      info = context;

      // The context may be null; otherwise its owner field is pointed back at this holder.
      if(context != null)
      {
         context.owner = this;
      }
   }

   public float scale;

   public MultiValueLog history;

   public String label = "";

   public ProgressPanel state;

   public boolean dirty = ((byte) 0 != 0);

   public List<Diagnostics> getItems()
   {
      return items;
   }

   public void addItem(Diagnostics item)
   {
      // Null items and items already present by equals are skipped, so the list keeps
      // first-insertion order without repeats.
      if(item != null)
      {
         if(!items.contains(item))
         {
            items.add(item);
         }
      }
   }

   public void addItems(List<Diagnostics> list)
   {
      // Returns at once when CollectionUtil reports the list empty; otherwise each element goes
      // through addItem, so nulls and duplicates are dropped.
      if(CollectionUtil.isEmpty((Collection) list))
      {
         return;
      }

      Iterator iterator = list.iterator();

      while(iterator.hasNext())
      {
         addItem((Diagnostics) iterator.next());
      }
   }

   public boolean allItemsValid()
   {
      // An empty item list counts as not valid; otherwise every entry must be non-null with a
      // non-null data node.
      if(CollectionUtil.isEmpty((Collection) items))
      {
         return false;
      }

      Iterator iterator = items.iterator();

      while(iterator.hasNext())
      {
         Diagnostics item = (Diagnostics) iterator.next();

         if(item == null || item.getDataNode() == null)
         {
            return false;
         }
      }

      return true;
   }

   public boolean isActive()
   {
      // True when either the progress panel state or the context reports cancellation.
      if(ProgressPanel.isPanelCancelled(state))
      {
         return true;
      }

      if(info != null && info.isCancelled())
      {
         return true;
      }

      return false;
   }

   public static boolean isItemActive(ModelHolder holder)
   {
      // A null holder gives false.
      if(holder != null)
      {
         if(holder.isActive())
         {
            return (byte) 1 != 0;
         }
      }

      return (byte) 0 != 0;
   }
}
