/*
 * JUnit tests that run Experiments_2 with captured standard output and check the locations it
 * reports. They also call LearnMotifs directly to check hard-occurrence counts and printouts. The
 * inputs are the default dataset, a seeded random series with a planted shape, and a nine-value
 * series small enough to check by hand.
 */
package Motifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.util.CapturedOutput;

public class LearnMotifsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Where the shape recurs in data/time_series_0.csv. */
    private static final String SHIPPED = "59 119 183 246 317 418 478 576 674 734 822 883 965 1055 1115 1209 1313 1421 "
            + "1528 1600 1706 1777 1869 1961 2027 2117 2225 2330 2421 2512 2581 2690 2796 2866 2956 3058 3140 3223 3303 "
            + "3392 3489 3590 3686 3755 3829 3908 3980 4055 4164 4249 4355 4460 4544 4609 4715 4824 4913 4985 5084 5155 "
            + "5226 5319 5404 5465 5526 5592 5678 5746 5816 5890 5961 6023 6109 6190 6254 6318 6428 6494 6567 6637 6737 "
            + "6827 6932 7002 7101 7174 7255 7347 7431 7496 7601 7706 7767 7828 7891 7993 8102 8200 8277 8353 8456 8562 "
            + "8665 8754 8833 8911 8983 9044 9151 9219 9309 9379 9460 9547 9641 9729 9789 9859 9923";

    /** Runs the program; returns the locations printed for the first motif, after checking the output ends with "end". */
    private static List<Integer> firstMotifLocations(String... args) throws Exception {
        // Output is split on any whitespace, so the line layout does not matter; the last token
        // must be "end".
        List<String> lines = Arrays.asList(CapturedOutput.stdout(() -> Experiments_2.main(args)).trim().split("\\s+"));
        assertEquals("end", lines.get(lines.size() - 1));
        List<Integer> locations = new ArrayList<>();
        for (String line : lines) {
            // Only the first motif's locations are kept, up to the first "next" or "end"; any
            // other token must parse as an integer, or the test fails.
            if (line.equals("next") || line.equals("end"))
                break;
            locations.add(Integer.valueOf(line));
        }
        return locations;
    }

    @Test
    public void defaultJobFindsTheShippedShapeEverywhereAndNowhereElse() throws Exception {
        List<Integer> places = new ArrayList<>();
        // Split on single spaces, so the constant must keep exactly one space between numbers.
        for (String p : SHIPPED.split(" "))
            places.add(Integer.valueOf(p));
        List<Integer> found = firstMotifLocations();
        // Checks both directions: every shipped place is found here, and the loop below requires
        // every found location to lie within 10 of one.
        assertTrue(found.containsAll(places));
        for (int i : found)
            // a window that overlaps most of an occurrence (w = 50) may pass the threshold too
            assertTrue(i + " is no occurrence", places.stream().anyMatch(p -> Math.abs(p - i) <= 10));
    }

    @Test
    public void plantedShapeIsFoundAtItsPlaces() throws Exception {
        // With a fixed seed, the series and the planted copies are the same on every run.
        Random random = new Random(5);
        double[] x = new double[1500];
        for (int i = 0; i < x.length; i++)
            x[i] = random.nextGaussian();
        List<Integer> places = new ArrayList<>();
        // Copies start at 30 and then every 60 samples. The bound p + 20 < length keeps each
        // 20-sample shape inside the series, so the last copy starts at 1470.
        for (int p = 30; p + 20 < x.length; p += 60) {
            places.add(p);
            // Each copy gets its own scale in [0.5, 1) and offset in [-2, 2), differences that
            // z-normalisation, as used in the last test, removes.
            double scale = 0.5 + 0.5 * random.nextDouble(), offset = random.nextDouble() * 4 - 2;
            for (int l = 0; l < 20; l++)
                x[p + l] = offset + 0.05 * x[p + l]
                        + scale * (3 * Math.exp(-Math.pow((l - 8) / 3.2, 2)) - 2 * Math.exp(-Math.pow((l - 14.4) / 2.4, 2)));
        }
        StringBuilder csv = new StringBuilder();
        for (double v : x)
            csv.append(String.format("%.3f%n", v));
        File file = folder.newFile("series.csv");
        Files.write(file.toPath(), csv.toString().getBytes());

        List<Integer> found = firstMotifLocations("dataSet=" + file, "eta=0.1", "maxIter=50", "numRandomRestarts=40",
                "alpha=2", "tsLength=1500", "w=20", "K=2", "t=1");
        // Unlike the first test, extra locations are allowed here.
        assertTrue(found.containsAll(places));
    }

    /** Windows of 0,1,0,0,5,0,2,3,2 (w=3) have z-normalised Euclidean distances 0, 3, 3, 0, 3.29, 2.21, 0 to (0,1,0). */
    @Test
    public void hardOccurrencesAreTheZNormalisedWindowsCloserThanT() throws Exception {
        File file = folder.newFile("small.csv");
        Files.write(file.toPath(), "0,1,0\n0, 5, 0\n2,3,2\n".getBytes());
        // This is (0,1,0) z-normalised: the mean is 1/3 and the population deviation is sqrt(2)/3,
        // so the deviations -1/3, 2/3, -1/3 become -sqrt(0.5), sqrt(2), -sqrt(0.5).
        double[] motif = {-Math.sqrt(0.5), Math.sqrt(2), -Math.sqrt(0.5)};
        LearnMotifs lm = new LearnMotifs();
        lm.LoadSegments(file.toString(), 9, 3);
        // Only the exact matches at 0, 3 and 6 fall below 0.5. The printout is compared with "\r"
        // removed, so Windows line ends pass too.
        lm.T = 0.5;
        assertEquals("0\n3\n6\n", CapturedOutput.stdout(() -> lm.PrintHardLocations(motif)).replace("\r", ""));
        lm.T = 2.1;
        assertEquals(3, lm.ComputeHardFrequency(motif));
        // Raising T past 2.21 adds the window at 5 as a fourth match.
        lm.T = 2.3;
        assertEquals(4, lm.ComputeHardFrequency(motif));
        // T stays at 2.3. With 8 values only the windows at 0 to 5 fit, so the match at 6 is lost
        // and the expected count falls back to 3.
        lm.LoadSegments(file.toString(), 8, 3);
        assertEquals(3, lm.ComputeHardFrequency(motif));
    }
}
