// Test kernel with the arguments of AbstractOpenClRenderer's pass: adds the x of the queued samples
// (20-byte entries: x, y, z, primitive, view) to out[0].
__kernel void sumX(__global const float* entries, int count, int groupSize, int width, int height,
        __global float* out, __global const float* centers, int status, int mode, __global const float* transform,
        __global const float* heights, __global const uchar* mask, __global const float* normals,
        __global const float* depths, __global const float* shadows) {
    if (get_global_id(0) == 0) {
        for (int i = 0; i < count; i++) {
            out[0] += entries[i * 5];
        }
    }
}
