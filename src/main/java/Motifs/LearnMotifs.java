/*
 * Learns motifs from a numeric series. LoadSegments must run first: it cuts the series into
 * z-normalised windows that every later call reads. RunParallelRandomRestarts then runs n
 * independent restarts in parallel. In each restart, every motif starts as a copy of a random
 * window and is moved by gradientStep toward higher softFrequency. The restart with the highest
 * summed soft frequency becomes bestM. ComputeHardFrequency and PrintHardLocations count or list
 * the windows whose distance to a given motif is below T.
 */
package Motifs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.IntStream;

/**
 * Learns K motifs of length w from the sliding windows (segments) of a time series.
 *
 * Segments and motifs are z-normalised; the distance of a motif M to a segment S is the Euclidean
 * distance sqrt(sum_l (M_l - S_l)^2), which then lies in [0, 2 sqrt(w)]. A segment is a soft
 * occurrence of M with weight sigmoid(alpha (T - distance)); the soft frequency of M is the sum of
 * these weights.
 * Each random start takes K random segments as motifs and raises their soft frequency by maxIter
 * gradient steps of rate eta, each followed by z-normalising the motif again. The start with the
 * highest total soft frequency gives bestM. The hard occurrences of a motif are the segments closer
 * than T to it.
 */
public class LearnMotifs {
    /**
     * Number of motifs per restart; K, maxIter, eta, alpha and T are read by the restarts and must
     * be set before RunParallelRandomRestarts.
     */
    public int K;
    public int maxIter;
    public double eta;
    public double alpha;
    public double T;
    /**
     * Motifs of the winning restart, set by RunParallelRandomRestarts; null until then.
     */
    public double[][] bestM;

    private int w;
    private double[][] segments;

    /** Reads the first tsLength values (separated by commas and/or white space) and cuts all windows of length w. */
    public void LoadSegments(String dataSet, int tsLength, int w) {
        String[] tokens;
        try {
            tokens = new String(Files.readAllBytes(Paths.get(dataSet))).trim().split("[,\\s]+");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Reads at most tsLength tokens; a shorter file gives a shorter series.
        int n = Math.min(tsLength, tokens.length);
        double[] series = new double[n];
        for (int i = 0; i < n; i++)
            series[i] = Double.parseDouble(tokens[i]);
        this.w = w;
        // There are n - w + 1 windows, for example n = 10 and w = 4 give 7. When n < w there are
        // none, and the restarts cannot pick a motif.
        segments = new double[Math.max(0, n - w + 1)][];
        for (int i = 0; i < segments.length; i++) {
            segments[i] = Arrays.copyOfRange(series, i, i + w);
            zNormalise(segments[i]);
        }
    }

    public void RunParallelRandomRestarts(int n) {
        double[][][] motifs = new double[n][][];
        double[] score = new double[n];
        IntStream.range(0, n).parallel().forEach(r -> {
            motifs[r] = new double[K][];
            for (int k = 0; k < K; k++) {
                // The window is cloned so that the gradient steps change the motif and not the
                // shared segment. nextInt throws IllegalArgumentException when there are no
                // segments.
                motifs[r][k] = segments[ThreadLocalRandom.current().nextInt(segments.length)].clone();
                for (int iter = 0; iter < maxIter; iter++)
                    gradientStep(motifs[r][k]);
                // Each restart writes only its own slot r, so the parallel updates of score never
                // share an index.
                score[r] += softFrequency(motifs[r][k]);
            }
        });
        // n must be at least 1, because motifs[0] is read even when no loop step runs.
        int best = 0;
        for (int r = 1; r < n; r++)
            if (score[r] > score[best])
                best = r;
        bestM = motifs[best];
    }

    public int ComputeHardFrequency(double[] motif) {
        return hardLocations(motif).size();
    }

    /** Prints the start index of each hard occurrence, one a line, in increasing order. */
    public void PrintHardLocations(double[] motif) {
        for (int i : hardLocations(motif))
            System.out.println(i);
    }

    /**
     * One gradient-ascent step on the soft frequency. The gradient is summed over all windows
     * against the old motif before any coordinate moves. The motif is z-normalised again
     * afterwards, so it stays comparable with the segments.
     */
    private void gradientStep(double[] m) {
        // d sigmoid(alpha (T - D)) / d m_l = alpha o (1 - o) (s_l - m_l) / D, o the occurrence
        double[] grad = new double[w];
        for (double[] s : segments) {
            double d = distance(m, s);
            // A window equal to the motif is skipped, because the gradient divides by d.
            if (d == 0)
                continue;
            double o = occurrence(d);
            double g = alpha * o * (1 - o) / d;
            for (int l = 0; l < w; l++)
                grad[l] += g * (s[l] - m[l]);
        }
        for (int l = 0; l < w; l++)
            m[l] += eta * grad[l];
        zNormalise(m);
    }

    private double softFrequency(double[] m) {
        double f = 0;
        for (double[] s : segments)
            f += occurrence(distance(m, s));
        return f;
    }

    /**
     * Sigmoid weight of one occurrence. It is 0.5 at d = T, tends to 1 as d falls below T and to 0
     * above, with alpha setting the steepness.
     */
    private double occurrence(double d) {
        return 1.0 / (1.0 + Math.exp(-alpha * (T - d)));
    }

    private double distance(double[] m, double[] s) {
        double d = 0;
        for (int l = 0; l < w; l++)
            d += (m[l] - s[l]) * (m[l] - s[l]);
        return Math.sqrt(d);
    }

    private List<Integer> hardLocations(double[] motif) {
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < segments.length; i++)
            if (distance(motif, segments[i]) < T)
                found.add(i);
        return found;
    }

    /**
     * Scales x in place to mean 0 and population standard deviation 1, using the divisor x.length.
     * For example {1, 2, 3} has mean 2 and sd sqrt(2/3) ≈ 0.816, and becomes about {-1.22, 0,
     * 1.22}. A constant window has sd 0 and becomes all zeros.
     */
    private static void zNormalise(double[] x) {
        double mean = 0, var = 0;
        for (double v : x)
            mean += v;
        mean /= x.length;
        for (double v : x)
            var += (v - mean) * (v - mean);
        double sd = Math.sqrt(var / x.length);
        for (int l = 0; l < x.length; l++)
            x[l] = sd > 0 ? (x[l] - mean) / sd : 0;
    }
}
