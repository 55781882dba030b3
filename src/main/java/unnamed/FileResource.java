/*
 * Stores a resource's path, its file name and, if the file exists, its absolute parent directory,
 * leaving rendering to subclasses. A string array shared by the whole class is created when the
 * class loads and can be read or replaced through static methods, and the constructor checks it.
 */
package unnamed;

import geometry.Bounds2;
import geometry.CameraState;
import geometry.Rotation;
import geometry.Vector3;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.File;

public abstract class FileResource
   {
      private String path, parentDir, name;
      private static String[] cache;

      static
      {
         if(getCache() == null)
            setCache(new String[5]);
      }

      public String getPath()
      {
         return path;
      }
      public String getParentDir()
      {
         return parentDir;
      }
      public String getName()
      {
         return name;
      }
      public FileResource(String config)
      {
         String[] cached = getCache();
         path = config;
         File file = new File(path);
         name = file.getName();
         if(file != null && file.exists())
         {
            // The parent directory stays null for a missing file; backslashes become forward
            // slashes, e.g. a parent C:\data is stored as C:/data.
            parentDir = file.getAbsoluteFile().getParentFile().getAbsolutePath();
            parentDir = parentDir.replace("\\", "/");
         }
         // The shared Handle array is replaced with a new two-slot one only after setCache(null)
         // has been called.
         if(cached == null)
            Handle.setHandles(new Handle[2]);
      }

      public abstract void render(Graphics2D graphics, Vector3 position, CameraState camera, Bounds2 bounds, float x, float y, AffineTransform transform, Rotation rotation);

      public static void setCache(String[] cache)
      {
         FileResource.cache = cache;
      }
      public static String[] getCache()
      {
         return cache;
      }
   }
