package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import app.image.ImageFormat;
import app.image.ImageFrame;
import geometry.Vector2;
import geometry.Vector3;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import org.junit.jupiter.api.Test;

/** Normal maps of depth panoramas: directions packed in a pixel word, and normals fitted to the depth. */
class SphereMapRendererTest {

    @Test
    void aDirectionIsPackedInAWordAndUnpacked() {
        // Packing loses precision, so the round trip holds only to 1e-3.
        Vector2 d = SphereMapRenderer.unpackDirection(SphereMapRenderer.packDirection(0.6, 0.0, -0.8, 5));
        assertEquals(0.6, d.x, 1e-3);
        assertEquals(0.0, d.y, 1e-3);
        assertEquals(-0.8, d.z, 1e-3);
        // With 0 as the last argument, the packed word unpacks to null.
        assertNull(SphereMapRenderer.unpackDirection(SphereMapRenderer.packDirection(0.6, 0.0, -0.8, 0)));
    }

    @Test
    void theNormalsOfAWallAllAroundFaceTheScanner() {
        BufferedImage image = new BufferedImage(1024, 512, BufferedImage.TYPE_USHORT_GRAY);
        WritableRaster raster = image.getRaster();
        // The same depth in every pixel is a wall at one distance all round the scanner.
        for (int x = 0; x < 1024; x++) for (int y = 0; y < 512; y++) raster.setSample(x, y, 0, 1000);
        BufferedImage normals = SphereMapRenderer.renderSphere(ImageFrame.fromImage(image, ImageFormat.FORMAT_V1), 32, 1.0, 0.15, 3,
                false, RenderMode.INT);
        Vector3 normal = new Vector3();
        Vector2 ray = new Vector2();
        assertTrue(SphereMapRenderer.decodeSample(normals, null, 5, 8, normal, RenderMode.INT) > 0);
        // A 32-wide output is a 32 × 16 grid of rays.
        PixelRays.direction(5, 8, 32, 16, ray);
        // A normal facing the scanner is opposite its ray, so the dot product is -1.
        assertEquals(-1.0, normal.x * ray.x + normal.y * ray.y + normal.z * ray.z, 1e-2);
    }
}
