/*
 * Loads a file with an Environment2 and turns each handler entry in the loaded node tree into a
 * labelled Page. loadPages sets three fixed loader flags, reports through a console reporter and
 * sets the transform taken from the options before it loads. If loading throws, it logs the
 * failure and returns null.
 */
package unnamed;

import geometry.Matrix2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageReader
   {
      private Workspace loader;
      private int pageCount = 0, errorCount = 0;
      private static final String errorPrefix;

      /**
       * Builds errorPrefix once, when the class loads: each character is XOR-ed with 122 combined
       * with a mask that repeats every seven positions, and the result is interned.
       */
      static
      {
         char[] chars = "".toCharArray();
         int index = 0;
         do
         {
            if (index >= chars.length) break;
            int mask;
            switch(index % 7)
            {
               case 0:
                  mask = 124;
                  break;
               case 1:
                  mask = 59;
                  break;
               case 2:
                  mask = 35;
                  break;
               case 3:
                  mask = 72;
                  break;
               case 4:
                  mask = 75;
                  break;
               case 5:
                  mask = 57;
                  break;
               default:
                  mask = 26;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (122 ^ mask));
            index++;
         }
         while(index < chars.length);
         errorPrefix = new String(chars).intern();
      }

      public PageReader(Workspace loader)
      {
         this.loader = loader;
      }

      public int getPageCount()
      {
         return pageCount;
      }

      public int getErrorCount()
      {
         return errorCount;
      }

      public List<Page> loadPages(String filePath, Options options)
      {
         boolean autoPropertyFlag = false, modernPropsForWizards = true,
                 loadLayers = true;
         ConsoleReporter reporter = new ConsoleReporter();
         Environment2 wizard = new Environment2(loader, options, autoPropertyFlag, modernPropsForWizards, loadLayers, reporter);

         Matrix2 matrix = options.getTransform(true);
         // This must come before load(filePath), so the wrapped copy of the options' matrix is
         // already set when loading starts.
         wizard.setTransform(new Matrix2(matrix));

         try
         {
            wizard.load(filePath);
         }
         catch(Exception ex)
         {
            // Any exception from loading is logged as the prefix plus the path, then its message.
            // Null is returned instead of an empty list, so callers must check for null.
            Log.LOGGER.error(errorPrefix + filePath);
            Log.LOGGER.error(ex.getMessage());
            return null;
         }

         List<Page> pages = new ArrayList<>();

         // Visits each node of the loaded tree and skips nodes whose handler list is null. Each
         // entry is prepared before its Page is built with a null first argument, and the Page
         // takes the entry's label.
         wizard.getRoot().forEachNode(node ->
                                   {
                                      String token = Environment2.getToken();
                                      List<Entry> entries = node.getHandlers();
                                      if(entries == null)
                                         return;
                                      Iterator<Entry> iterator = entries.iterator();
                                      // a set token skips the hasNext check on the first pass
                                      boolean skipCheck = token != null;
                                      while(skipCheck || iterator.hasNext())
                                      {
                                         skipCheck = false;
                                         Entry h = iterator.next();
                                         h.prepare();
                                         Page p = new Page(null, h);
                                         p.setLabel(h.getLabel());
                                         pages.add(p);
                                      }
                                   });

         // Pages follow the tree's visiting order, and entry order within each node.
         return pages;
      }
   }
