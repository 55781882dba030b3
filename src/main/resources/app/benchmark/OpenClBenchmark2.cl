// The kernel of OpenClBenchmark2: whether each point (x, y, z and a spare float) lies inside the sphere
// round the origin of the radius, 1 or 0, as the benchmark's CPU loop finds it.
#pragma OPENCL FP_CONTRACT OFF

__kernel void inSphere(__global const float4* points, __global int* inside, float x, float y, float z,
        float radius, int count) {
    int i = get_global_id(0);
    if (i >= count) {
        return;
    }
    float3 d = points[i].xyz - (float3)(x, y, z);
    inside[i] = d.x * d.x + d.y * d.y + d.z * d.z <= radius * radius ? 1 : 0;
}
