// The OpenCL program of AbstractOpenClRenderer and KernelProcessor: samples of the layers are drawn
// into a panorama (equirectangular: x the angle round the camera's y axis, -z straight ahead at the
// image's centre; y the elevation, up at the top) of width x height pixels round the camera.

// A queued sample (20 bytes, as AbstractOpenClRenderer.writeEntry puts it).
typedef struct {
    float x, y, z;
    int primitive;
    int view;
} Entry;

// What a pixel holds (28 bytes): the distance of the nearest sample drawn on it (INFINITY: none), the
// samples drawn on it, and the nearest one's primitive, view and position in camera space.
typedef struct {
    float depth;
    int count;
    int primitive;
    int view;
    float x, y, z;
} Pixel;

// No sample on any pixel yet.
__kernel void createMask(__global Pixel* mask, int pixelCount) {
    int i = get_global_id(0);
    if (i >= pixelCount) {
        return;
    }
    mask[i].depth = INFINITY;
    mask[i].count = 0;
    mask[i].primitive = -1;
    mask[i].view = -1;
    mask[i].x = 0.0f;
    mask[i].y = 0.0f;
    mask[i].z = 0.0f;
}

// Draws the queued samples: each, taken into camera space by the inverse transform (4x4, row by row),
// lands on the pixel of its direction; the nearest one on a pixel is kept.
__kernel void render(__global const Entry* entries, int count, int groupSize, int width, int height,
        __global float* out, __global const float4* centers, int patchCount, int mode,
        __global const float* inverse, __global const float* heights, __global Pixel* mask,
        __global const float4* normals, __global const float* depths, __global const float* shadows) {
    int i = get_global_id(0);
    if (i >= count) {
        return;
    }
    Entry e = entries[i];
    float4 p = (float4)(e.x, e.y, e.z, 1.0f);
    float3 c = (float3)(dot(vload4(0, inverse), p), dot(vload4(1, inverse), p), dot(vload4(2, inverse), p));
    float r = length(c);
    if (!(r > 0.0f)) {
        return;
    }
    int col = (int) ((atan2(c.x, -c.z) / (2.0f * M_PI_F) + 0.5f) * width);
    int row = (int) ((0.5f - asin(clamp(c.y / r, -1.0f, 1.0f)) / M_PI_F) * height);
    __global Pixel* px = &mask[clamp(row, 0, height - 1) * width + clamp(col, 0, width - 1)];
    atomic_inc(&px->count);
    // distances are positive: their bits order as ints do
    if (as_int(r) < atomic_min((volatile __global int*) &px->depth, as_int(r))) {
        px->primitive = e.primitive;
        px->view = e.view;
        px->x = c.x;
        px->y = c.y;
        px->z = c.z;
    }
}

// The images of the pass (4 bytes a pixel, B G R A, read as ARGB ints): the scene image white where
// samples were drawn on black, the overlay white where the nearest sample has a primitive.
__kernel void resolve(__global uchar4* color, __global uchar4* overlay, __global const Pixel* mask,
        __global const float* out, __global const float* transform, int width, int height,
        __global const float4* normals, __global const float* depths, int mode) {
    int i = get_global_id(0);
    if (i >= width * height) {
        return;
    }
    bool drawn = mask[i].count > 0;
    color[i] = drawn ? (uchar4)(255, 255, 255, 255) : (uchar4)(0, 0, 0, 255);
    overlay[i] = drawn && mask[i].primitive >= 0 ? (uchar4)(255, 255, 255, 255) : (uchar4)(0, 0, 0, 0);
}

// The image mask, two pixels a work item: 0 where the source image (ARGB ints) is transparent, else
// the distance of the pixel's nearest sample (INFINITY where none was drawn).
__kernel void mask(__global float* out, __global const Pixel* mask, __global const uint* source,
        __global const float* shadows, __global const float* transform, __global const float* heights,
        int width, int height) {
    for (int i = 2 * get_global_id(0); i < 2 * get_global_id(0) + 2 && i < width * height; i++) {
        out[i] = (source[i] >> 24) == 0 ? 0.0f : mask[i].count > 0 ? mask[i].depth : INFINITY;
    }
}

// Fills the image mask's pixels without a sample from the nearest one in their row that has one,
// negated (a filled pixel is negative).
__kernel void fill(__global float* out, int width, int height) {
    int i = get_global_id(0);
    if (i >= width * height || out[i] != INFINITY) {
        return;
    }
    int x = i % width;
    for (int d = 1; d < width; d++) {
        if (x - d >= 0 && out[i - d] > 0.0f && out[i - d] != INFINITY) {
            out[i] = -out[i - d];
            return;
        }
        if (x + d < width && out[i + d] > 0.0f && out[i + d] != INFINITY) {
            out[i] = -out[i + d];
            return;
        }
    }
}
