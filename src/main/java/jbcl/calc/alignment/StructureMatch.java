/*
 * Keeps a one-to-one matching between a query and a template point set, with two index maps and
 * two parallel lists of matched points, and fits an optimal crmsd superposition of the matched
 * query points onto the template points through Crmsd. Each pairing call updates the maps and
 * lists together and marks the cached transformation stale; the getters recompute it only when
 * needed. The extend methods use the current superposition to add new pairs, and getAlignment
 * turns the index map into gapped alignment columns.
 */
package jbcl.calc.alignment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

import jbcl.calc.structural.Crmsd;
import jbcl.calc.structural.transformations.Rototranslation;
import jbcl.data.basic.TwoTuple;
import jbcl.data.types.Vector3D;

public class StructureMatch
        implements Cloneable {
    // index of the matched template point for each query point, -1 when unmatched
    private final int[] queryMatches;
    // index of the matched query point for each template point, -1 when unmatched
    private final int[] templateMatches;
    /**
     * Entry i here and entry i of matchedTemplatePoints form one pair, kept in the order the pairs
     * were added.
     */
    private final ArrayList<Vector3D> matchedQueryPoints;
    private final ArrayList<Vector3D> matchedTemplatePoints;
    /**
     * The array constructor stores the caller's array as given, so these may be the caller's own
     * arrays.
     */
    protected final Vector3D[] allQueryPoints;
    protected final Vector3D[] allTemplatePoints;
    /**
     * Scratch vector reused by both extend methods to hold each transformed query point.
     */
    private final Vector3D transformedPoint;
    /**
     * first holds the crmsd value and second the rototranslation; it is current only while
     * transformationValid is true.
     */
    private TwoTuple<Double, Rototranslation> optimalTransformation;
    private boolean transformationValid;
    /**
     * Stays -1.0 until getMaxDistance stores its latest result here.
     */
    private double cachedMaxDistance;
    /**
     * Together with nextTemplateIndex, holds the pair chosen by the most recent extendMatchByOne;
     * both are -1 before the first call.
     */
    private int nextQueryIndex;
    private int nextTemplateIndex;
    private static final Logger logger = Logger.getLogger(StructureMatch.class.getCanonicalName());

    /**
     * Starts with every point unmatched; both maps are sized to their point arrays.
     */
    public StructureMatch(Vector3D[] allQueryPoints, Vector3D[] allTemplatePoints) {
        this.matchedQueryPoints = new ArrayList<Vector3D>();
        this.matchedTemplatePoints = new ArrayList<Vector3D>();
        this.transformationValid = false;
        this.cachedMaxDistance = -1.0;
        this.nextQueryIndex = -1;
        this.nextTemplateIndex = -1;
        this.allQueryPoints = allQueryPoints;
        this.allTemplatePoints = allTemplatePoints;
        this.queryMatches = new int[allQueryPoints.length];
        this.transformedPoint = new Vector3D();
        Arrays.fill(this.queryMatches, -1);
        this.templateMatches = new int[allTemplatePoints.length];
        Arrays.fill(this.templateMatches, -1);
    }

    /**
     * Copies the lists into new arrays, so later changes to the lists do not reach this match.
     */
    public StructureMatch(ArrayList<Vector3D> allQueryPoints, ArrayList<Vector3D> allTemplatePoints) {
        this.matchedQueryPoints = new ArrayList<Vector3D>();
        this.matchedTemplatePoints = new ArrayList<Vector3D>();
        this.transformationValid = false;
        this.cachedMaxDistance = -1.0;
        this.nextQueryIndex = -1;
        this.nextTemplateIndex = -1;
        this.allQueryPoints = new Vector3D[allQueryPoints.size()];
        allQueryPoints.toArray(this.allQueryPoints);
        this.allTemplatePoints = new Vector3D[allTemplatePoints.size()];
        allTemplatePoints.toArray(this.allTemplatePoints);
        this.queryMatches = new int[this.allQueryPoints.length];
        Arrays.fill(this.queryMatches, -1);
        this.templateMatches = new int[this.allTemplatePoints.length];
        Arrays.fill(this.templateMatches, -1);
        this.transformedPoint = new Vector3D();
    }

    /**
     * Drops every pair but keeps both point sets, so the object can be refilled.
     */
    public final void clear() {
        Arrays.fill(this.queryMatches, -1);
        Arrays.fill(this.templateMatches, -1);
        this.matchedQueryPoints.clear();
        this.matchedTemplatePoints.clear();
        this.transformationValid = false;
    }

    /**
     * Walks the query in order. An unmatched query point becomes a column with a template gap.
     * Template points skipped between two matches become query-gap columns before the next match,
     * and those after the last match close the alignment. This assumes template indices grow with
     * query index. Example: matches 0->0 and 2->3, with query 1 unmatched and 5 template points,
     * give (0,0) (1,-1) (-1,1) (-1,2) (2,3) (-1,4).
     */
    public final Alignment getAlignment() {
        // Query plus template length is enough room, because each point is placed in at most one
        // column.
        Alignment r = new Alignment(this.queryLength() + this.templateLength());
        int lastTemplateIndex = -1;
        for (int qi = 0; qi < this.queryLength(); ++qi) {
            int templateIndex;
            if ((templateIndex = this.matchForQuery(qi)) == -1) {
                r.insertBack(qi, -1);
                continue;
            }
            // Template points between the previous match and this one have no query partner, so
            // each becomes a gap column first.
            for (int ti = lastTemplateIndex + 1; ti < templateIndex; ++ti) {
                r.insertBack(-1, ti);
            }
            r.insertBack(qi, templateIndex);
            lastTemplateIndex = templateIndex;
        }
        for (int ti = lastTemplateIndex + 1; ti < this.templateLength(); ++ti) {
            r.insertBack(-1, ti);
        }
        return r;
    }

    /**
     * Pairs a diagonal run; for example (3, 5, 2) adds 3->5 and then 4->6. Reuse of an already
     * matched index is checked only when assertions are enabled.
     */
    public final StructureMatch setMatchingPairs(int startQueryIndex, int startTemplateIndex, int length) {
        int qi = startQueryIndex;
        int ti = startTemplateIndex;
        for (int i = 0; i < length; ++i) {
            assert (this.queryMatches[qi] == -1) : "Attempted match at already used position id=" + qi;
            assert (this.templateMatches[ti] == -1) : "Attempted match at already used position id=" + ti;
            this.templateMatches[ti] = qi;
            this.queryMatches[qi] = ti;
            this.matchedQueryPoints.add(this.allQueryPoints[qi]);
            this.matchedTemplatePoints.add(this.allTemplatePoints[ti]);
            ++qi;
            ++ti;
        }
        this.transformationValid = false;
        return this;
    }

    public final StructureMatch setMatchingPair(int queryIndex, int templateIndex) {
        assert (this.queryMatches[queryIndex] == -1) : "Attempted match at already used position id=" + queryIndex;
        assert (this.templateMatches[templateIndex] == -1) : "Attempted match at already used position id=" + templateIndex;
        this.templateMatches[templateIndex] = queryIndex;
        this.queryMatches[queryIndex] = templateIndex;
        this.matchedQueryPoints.add(this.allQueryPoints[queryIndex]);
        this.matchedTemplatePoints.add(this.allTemplatePoints[templateIndex]);
        this.transformationValid = false;
        return this;
    }

    /**
     * Finds each vector by reference identity, not equals, and takes its first occurrence. If
     * either vector is not in its set, a warning is logged and the match is left unchanged.
     */
    public final StructureMatch setMatchingPair(Vector3D queryVector, Vector3D templateVector) {
        int i;
        int queryIndex = -1;
        for (i = 0; i < this.allQueryPoints.length; ++i) {
            if (this.allQueryPoints[i] != queryVector) continue;
            queryIndex = i;
            break;
        }
        if (queryIndex == -1) {
            logger.warning("Can't find the following query point in a query structure. Match not set.");
            return this;
        }
        int templateIndex = -1;
        for (i = 0; i < this.allTemplatePoints.length; ++i) {
            if (this.allTemplatePoints[i] != templateVector) continue;
            templateIndex = i;
            break;
        }
        if (templateIndex == -1) {
            logger.warning("Can't find the following template point in a template structure. Match not set.");
            return this;
        }
        assert (this.queryMatches[queryIndex] == -1) : "Attempted match at already used position id=" + queryIndex + " , vector id=" + this.allQueryPoints[queryIndex].getId();
        assert (this.templateMatches[templateIndex] == -1) : "Attempted match at already used position id=" + templateIndex + " , vector id=" + this.allTemplatePoints[templateIndex].getId();
        this.queryMatches[queryIndex] = templateIndex;
        this.templateMatches[templateIndex] = queryIndex;
        this.matchedTemplatePoints.add(this.allTemplatePoints[templateIndex]);
        this.matchedQueryPoints.add(this.allQueryPoints[queryIndex]);
        // These checks confirm that the maps and the lists still describe the same set of pairs.
        assert (this.queryMatches.length == this.allQueryPoints.length) : "The number of atoms in a query does not agree with the size of a match map";
        assert (this.templateMatches.length == this.allTemplatePoints.length) : "The number of atoms in a template does not agree with the size of a match map";
        assert (StructureMatch.countMatched(this.queryMatches) == this.matchedQueryPoints.size()) : "\nContent of match map (" + StructureMatch.countMatched(this.queryMatches) + " matches) differs from the list of matches in a query (" + this.matchedQueryPoints.size() + ") matches\n The following match has been attempted: " + queryIndex + " with " + templateIndex;
        assert (StructureMatch.countMatched(this.templateMatches) == this.matchedTemplatePoints.size()) : "\nContent of match map (" + StructureMatch.countMatched(this.templateMatches) + " matches) differs from the list of matches in a template (" + this.matchedTemplatePoints.size() + ") matches\n The following match has been attempted: " + queryIndex + " with " + templateIndex;
        this.transformationValid = false;
        return this;
    }

    /**
     * Adds the unmatched query/template pair that lies closest after the current optimal superposition.
     */
    public final double extendMatchByOne() {
        // Tries every unmatched query point against every unmatched template point under the
        // current superposition. The strict comparison keeps the first pair found on ties, which
        // is the lowest query index and then the lowest template index. Adding the pair makes the
        // cached transformation stale.
        int qi;
        TwoTuple<Double, Rototranslation> opt = this.getOptimalCrmsdTransformation();
        double minDiscrepancy2 = Double.MAX_VALUE;
        double discrepancy2 = -1.0;
        for (qi = 0; qi < this.queryMatches.length; ++qi) {
            if (this.queryMatches[qi] != -1) continue;
            // The rototranslation moves query points into the template frame, so distances are
            // measured there.
            opt.second.transformCopy(this.allQueryPoints[qi], this.transformedPoint);
            for (int ti = 0; ti < this.templateMatches.length; ++ti) {
                // Skips template points that are already matched, and otherwise keeps a candidate
                // only if it is strictly closer than the best so far.
                if (this.templateMatches[ti] != -1 || !((discrepancy2 = this.transformedPoint.distanceSquare(this.allTemplatePoints[ti])) < minDiscrepancy2)) continue;
                minDiscrepancy2 = discrepancy2;
                this.nextQueryIndex = qi;
                this.nextTemplateIndex = ti;
            }
        }
        this.setMatchingPair(this.nextQueryIndex, this.nextTemplateIndex);
        // The minimum is tracked as a squared distance, so the root is taken once to return a
        // plain distance.
        return Math.sqrt(minDiscrepancy2);
    }

    /**
     * Pairs query i only with template i, so both sets must be the same length. The transformation
     * is fetched once, so each candidate is judged against the superposition from before this
     * call, even though each new pair marks the cache stale. With a cutoff of 2.0 the squared
     * limit is 4.0: a distance of 1.9 (3.61) is accepted and one of exactly 2.0 is not. Returns
     * the number of pairs added.
     */
    public final int extendDiagonalMatchWithinCutoff(double distCutoff) {
        assert (this.allQueryPoints.length == this.allTemplatePoints.length);
        int newMatches = 0;
        TwoTuple<Double, Rototranslation> opt = this.getOptimalCrmsdTransformation();
        double distCutoff2 = distCutoff * distCutoff;
        for (int i = 0; i < this.allQueryPoints.length; ++i) {
            if (this.queryMatches[i] != -1) continue;
            opt.second.transformCopy(this.allQueryPoints[i], this.transformedPoint);
            if (!(this.transformedPoint.distanceSquare(this.allTemplatePoints[i]) < distCutoff2)) continue;
            ++newMatches;
            this.setMatchingPair(i, i);
        }
        return newMatches;
    }

    /**
     * Number of matched pairs, not the size of either point set.
     */
    public final int length() {
        return this.matchedQueryPoints.size();
    }

    public final int queryLength() {
        return this.allQueryPoints.length;
    }

    public final int templateLength() {
        return this.allTemplatePoints.length;
    }

    /**
     * Lists the pairs in insertion order as "queryId:templateId", each surrounded by spaces inside
     * square brackets.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < this.matchedQueryPoints.size(); ++i) {
            sb.append(" ").append(this.matchedQueryPoints.get(i).getId()).append(":").append(this.matchedTemplatePoints.get(i).getId()).append(" ");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * The clone shares both point arrays but gets its own maps and lists. Pairs are re-added in
     * query-index order, so its lists may be ordered differently from this object's lists.
     */
    @Override
    public StructureMatch clone() {
        StructureMatch r = new StructureMatch(this.allQueryPoints, this.allTemplatePoints);
        for (int i = 0; i < this.queryMatches.length; ++i) {
            if (this.queryMatches[i] == -1) continue;
            r.setMatchingPair(i, this.queryMatches[i]);
        }
        return r;
    }

    /**
     * Returns the live list, so any change a caller makes also changes this match.
     */
    public final ArrayList<Vector3D> getMatchesInTemplate() {
        return this.matchedTemplatePoints;
    }

    public final ArrayList<Vector3D> getMatchesInQuery() {
        return this.matchedQueryPoints;
    }

    /**
     * The size comes from the count of matched template points; the unmatched points are returned
     * in index order.
     */
    public final Vector3D[] getUnmatchedTemplate() {
        Vector3D[] r = new Vector3D[this.allTemplatePoints.length - this.matchedTemplatePoints.size()];
        int j = 0;
        for (int i = 0; i < this.templateMatches.length; ++i) {
            if (this.templateMatches[i] != -1) continue;
            r[j] = this.allTemplatePoints[i];
            ++j;
        }
        return r;
    }

    public final Vector3D[] getUnmatchedQuery() {
        Vector3D[] r = new Vector3D[this.allQueryPoints.length - this.matchedQueryPoints.size()];
        int j = 0;
        for (int i = 0; i < this.queryMatches.length; ++i) {
            if (this.queryMatches[i] != -1) continue;
            r[j] = this.allQueryPoints[i];
            ++j;
        }
        return r;
    }

    /**
     * Returns the template index matched to this query index, or -1 if it is unmatched.
     */
    public final int matchForQuery(int vectorId) {
        return this.queryMatches[vectorId];
    }

    public final int matchForTemplate(int vectorId) {
        return this.templateMatches[vectorId];
    }

    /**
     * Looks the vector up by reference among the matched query points and returns its template
     * partner, or null if it is not matched.
     */
    public final Vector3D matchForQuery(Vector3D v) {
        for (int i = 0; i < this.matchedQueryPoints.size(); ++i) {
            if (this.matchedQueryPoints.get(i) != v) continue;
            return this.matchedTemplatePoints.get(i);
        }
        return null;
    }

    public final Vector3D matchForTemplate(Vector3D v) {
        for (int i = 0; i < this.matchedTemplatePoints.size(); ++i) {
            if (this.matchedTemplatePoints.get(i) != v) continue;
            return this.matchedQueryPoints.get(i);
        }
        return null;
    }

    /**
     * Recomputes only after a pairing or clear has marked the cache stale; otherwise it returns
     * the same tuple object as before.
     */
    public final TwoTuple<Double, Rototranslation> getOptimalCrmsdTransformation() {
        if (!this.transformationValid) {
            this.optimalTransformation = Crmsd.optimalCrmsdTransformation(this.matchedTemplatePoints, this.matchedQueryPoints);
            this.transformationValid = true;
        }
        return this.optimalTransformation;
    }

    /**
     * Returns the largest distance between a matched pair after superposition. Squared distances
     * are compared and only the maximum is rooted, so squares 1, 4 and 9 give 3. It uses its own
     * vector rather than transformedPoint.
     */
    public final double getMaxDistance() {
        double maxDist = 0.0;
        double discrepance2 = -1.0;
        Vector3D transformed = new Vector3D();
        if (!this.transformationValid) {
            this.optimalTransformation = Crmsd.optimalCrmsdTransformation(this.matchedTemplatePoints, this.matchedQueryPoints);
            this.transformationValid = true;
        }
        for (int i = 0; i < this.matchedQueryPoints.size(); ++i) {
            this.optimalTransformation.second.transformCopy(this.matchedQueryPoints.get(i), transformed);
            if (!((discrepance2 = transformed.distanceSquare(this.matchedTemplatePoints.get(i))) > maxDist)) continue;
            maxDist = discrepance2;
        }
        this.cachedMaxDistance = Math.sqrt(maxDist);
        return this.cachedMaxDistance;
    }

    /**
     * Same lazy refresh as getOptimalCrmsdTransformation, but returns only the crmsd value.
     */
    public final double getOptimalCrmsd() {
        if (!this.transformationValid) {
            this.optimalTransformation = Crmsd.optimalCrmsdTransformation(this.matchedTemplatePoints, this.matchedQueryPoints);
            this.transformationValid = true;
        }
        return this.optimalTransformation.first;
    }

    /**
     * Counts entries that are not -1, meaning the matched positions in one map.
     */
    private static final int countMatched(int[] x) {
        int r = 0;
        for (int v : x) {
            if (v == -1) continue;
            ++r;
        }
        return r;
    }
}
