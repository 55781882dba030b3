/*
 * Builds a flat elliptical disc mesh: circlePoints spaces points evenly round an ellipse, and
 * buildCircleMesh turns 24 of them into rim vertices plus a final centre vertex, one +Z normal and
 * one group of fan triangles, then calls finish.
 */
package unnamed;

import geometry.Bounds2;
import geometry.Point33;
import geometry.Vector3f;

import java.util.ArrayList;
import java.util.List;

public class CircleMesh
{
   public static List<Bounds2> circlePoints(double radiusX, double radiusY, int count)
   {
      List points = new ArrayList();
      double fullCircle = 2.0D * Math.PI;

      for(int index = 0; index < count; index++)
      {
         // Angles step by 2π/count from zero, so with count 24, index 6 gives π/2 and the point
         // (0, radiusY); a count of 0 or less returns an empty list.
         double angle = fullCircle * (double) index / (double) count;
         points.add(new Bounds2((float) (radiusX * Math.cos(angle)), (float) (radiusY * Math.sin(angle))));
      }

      return points;
   }

   public static SceneData buildCircleMesh(double radiusX, double radiusY)
   {
      SceneData mesh = new SceneData(null);
      List points = circlePoints(radiusX, radiusY, 24);
      int size = points.size();
      mesh.vertices = new Point33[size + 1];
      int vertex = 0;

      for(int index = 0; index < size; index++)
      {
         Bounds2 point = (Bounds2) points.get(index);
         mesh.vertices[vertex++] = new Point33(point.x, point.y, 0.0D);
      }

      mesh.vertices[vertex++] = new Point33(0.0D, 0.0D, 0.0D);
      mesh.normals = new Vector3f[1];
      mesh.normals[0] = new Vector3f(0.0F, 0.0F, 1.0F);
      mesh.groups = new ArrayList();
      RecordSet group = new RecordSet("");
      mesh.groups.add(group);
      // The centre is the last vertex, index 24 here, placed after every rim vertex.
      int center = mesh.vertices.length - 1;

      // triangle fan: each rim edge joined to the centre vertex
      for(int index = 0; index < size; index++)
      {
         IndexGroup face = new IndexGroup();
         group.addRecord(face);
         face.addId(index);
         // The modulo closes the fan: face 23 joins rim vertices 23 and 0 to the centre.
         face.addId((index + 1) % size);
         face.addId(center);
         face.addEndId(0);
         face.addEndId(0);
         face.addEndId(0);
      }

      mesh.finish();
      return mesh;
   }
}
