// The kernels OpenClBenchmark.timeKernelRun times on a width x height grid of ints, one work item a
// cell (row by row): a copy of the cell, the sum of the cell and its neighbours in the row, and the
// sum of its 3 x 3 box (cells past the edges count as absent).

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

__kernel void boxSum(int width, int height, __global const int* in, __global int* out) {
    int i = get_global_id(0);
    if (i >= width * height) {
        return;
    }
    int x = i % width;
    int y = i / width;
    int sum = 0;
    for (int dy = max(y - 1, 0); dy <= min(y + 1, height - 1); dy++) {
        for (int dx = max(x - 1, 0); dx <= min(x + 1, width - 1); dx++) {
            sum += in[dy * width + dx];
        }
    }
    out[i] = sum;
}
