// The kernels OpenClBenchmark.timeKernelRun times on a width x height grid of ints, one work item a
// cell (row by row): a copy of the cell, and the sum of the cell and its neighbours in its row, or in
// its column (cells past the edges count as absent).

__kernel void copy(int width, int height, __global const int* in, __global int* out) {
    int i = get_global_id(0);
    if (i < width * height) {
        out[i] = in[i];
    }
}

__kernel void rowSum(int width, int height, __global const int* in, __global int* out) {
    int i = get_global_id(0);
    if (i >= width * height) {
        return;
    }
    int x = i % width;
    int sum = in[i];
    if (x > 0) {
        sum += in[i - 1];
    }
    if (x < width - 1) {
        sum += in[i + 1];
    }
    out[i] = sum;
}

__kernel void columnSum(int width, int height, __global const int* in, __global int* out) {
    int i = get_global_id(0);
    if (i >= width * height) {
        return;
    }
    int y = i / width;
    int sum = in[i];
    if (y > 0) {
        sum += in[i - width];
    }
    if (y < height - 1) {
        sum += in[i + width];
    }
    out[i] = sum;
}
