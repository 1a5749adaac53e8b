package com.example.modulerhymingvoice;

/**
 * Forward FFT of a real sequence of length n (a power of two), computed in place and unscaled.
 * Output layout of ft(x), as UZModuleRhymingVoice reads it (index ~ frequency):
 * x[0] = sum of all samples (DC); for k = 1 .. n/2-1: x[2k-1] = Re X(k), x[2k] = Im X(k);
 * x[n-1] = Re X(n/2). X(k) = sum_j x_j * e^(-2*pi*i*j*k/n).
 */
public class RealDoubleFFT {
    private final int n;
    private final double[] re;
    private final double[] im;
    private final double[] cos;
    private final double[] sin;

    public RealDoubleFFT(int n) {
        if (n < 2 || (n & (n - 1)) != 0) {
            throw new IllegalArgumentException("n must be a power of two: " + n);
        }
        this.n = n;
        re = new double[n];
        im = new double[n];
        cos = new double[n / 2];
        sin = new double[n / 2];
        for (int k = 0; k < n / 2; k++) {
            cos[k] = Math.cos(2 * Math.PI * k / n);
            sin[k] = Math.sin(2 * Math.PI * k / n);
        }
    }

    public void ft(double[] x) {
        // bit-reversed copy
        int bits = Integer.numberOfTrailingZeros(n);
        for (int i = 0; i < n; i++) {
            int j = Integer.reverse(i) >>> (32 - bits);
            re[j] = x[i];
            im[j] = 0;
        }
        // iterative radix-2 butterflies
        for (int size = 2; size <= n; size <<= 1) {
            int half = size / 2;
            int step = n / size;
            for (int start = 0; start < n; start += size) {
                for (int k = 0; k < half; k++) {
                    double wr = cos[k * step];
                    double wi = -sin[k * step];
                    int a = start + k;
                    int b = a + half;
                    double tr = re[b] * wr - im[b] * wi;
                    double ti = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                }
            }
        }
        x[0] = re[0];
        for (int k = 1; k < n / 2; k++) {
            x[2 * k - 1] = re[k];
            x[2 * k] = im[k];
        }
        x[n - 1] = re[n / 2];
    }
}
