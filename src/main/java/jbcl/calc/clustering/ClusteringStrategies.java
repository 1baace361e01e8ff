/*
 * Scores two groups of items from a distance between single items: complete link keeps the largest
 * pairwise distance, single link the smallest, average link the mean, and Ward the rise in squared
 * error from merging. Each strategy wraps the ObjectDistance given at construction and calls it
 * for item pairs. The array and iterable forms of evaluate compute the same quantity. The factory
 * methods only create new strategy objects.
 */
package jbcl.calc.clustering;

public class ClusteringStrategies<E> {
	
	public ClusteringStrategies() {
		super();
	}

	public CompleteLinkDistance<E> completeLink(ObjectDistance<E> distance) {
		return new CompleteLinkDistance<E>(distance);
	}

	public AverageLinkDistance<E> averageLink(ObjectDistance<E> distance){
		return new AverageLinkDistance<E>(distance);
	}

	public SingleLinkDistance<E> singleLink(ObjectDistance<E> distance){
		return new SingleLinkDistance<E>(distance);
	}

	public WardDistance<E> wardClustering(ObjectDistance<E> distance){
		return new WardDistance<E>(distance);
	}

	public static final class CompleteLinkDistance<E> implements ClusterDistance<E> {
		public CompleteLinkDistance(ObjectDistance<E> distance) {
			this.distance = distance;
		}

		@Override
		public final double evaluate(E[] set1, E[] set2) {
			// Starting below every real distance lets the first pair win, and empty input returns
			// -Double.MAX_VALUE. Example: pair distances 1, 3, 2 give 3.
			double result = -Double.MAX_VALUE;
			double newval = 0d;

			for (E item1 : set1) {
				for (E item2 : set2 ){
					if ((newval = distance.evaluate(item1, item2)) > result) {
						result = newval;
					}
				}
			}
			return result;
		}

		@Override
		public final double evaluate(Iterable<E> iterable1, Iterable<E> iterable2) {
			// iterable2 is walked again for each item1, so it must allow repeated iteration.
			double result = -Double.MAX_VALUE;
			double newval = 0d;

			for (E item1 : iterable1) {
				for (E item2 : iterable2 ){
					if ((newval = distance.evaluate(item1,item2)) > result) {
						result = newval;
					}
				}
			}
			return result;
		}

		private ObjectDistance<E> distance = null;
	}


	public static final class SingleLinkDistance<E> implements ClusterDistance<E> {
		public SingleLinkDistance(ObjectDistance<E> distance) { 
			this.distance = distance;
		}

		@Override
		public final double evaluate(E[] set1, E[] set2) {
			// Starting above every distance lets the first pair win, and an empty set returns
			// Double.MAX_VALUE. Example: distances 1, 3, 2 give 1.
			double result = Double.MAX_VALUE;
			double newval = 0d;

			for (E item1 : set1) {
				for (E item2 : set2 ){
					if ((newval = distance.evaluate(item1, item2)) < result) {
						result = newval;
					}
				}
			}
			return result;
		}

		@Override
		public final double evaluate(Iterable<E> iterable1, Iterable<E> iterable2) {
			double result = Double.MAX_VALUE;
			double newval = 0d;

			for (E item1 : iterable1) {
				for (E item2 : iterable2 ){
					if ((newval = distance.evaluate(item1,item2)) < result) {
						result = newval;
					}
				}
			}
			return result;
		}

		private ObjectDistance<E> distance = null;
	}


	public static final class AverageLinkDistance<E> implements ClusterDistance<E> {
		public AverageLinkDistance(ObjectDistance<E> distance) {
			this.distance = distance;
		}

		@Override
		public final double evaluate(E[] set1, E[] set2) {
			double result = 0d;
			// With an empty set the count stays 0 and the result is 0/0, which is NaN. Example:
			// distances 1, 3, 2 give 6/3 = 2.
			double totalnum = 0d;

			for (E item1 : set1) {
				for (E item2 : set2 ){
					result += distance.evaluate(item1, item2);
					totalnum += 1d;
				}
			}
			return result/totalnum;
		}

		@Override
		public final double evaluate(Iterable<E> iterable1, Iterable<E> iterable2) {
			double result = 0d;
			double totalnum = 0d;

			for (E item1 : iterable1) {
				for (E item2 : iterable2 ){
					result += distance.evaluate(item1, item2);
					totalnum += 1d;
				}
			}
			return result/totalnum;
		}

		private ObjectDistance<E> distance = null;
	}

	static final class WardDistance<E> implements ClusterDistance<E>{

		public WardDistance(ObjectDistance<E> distance) { 
			this.distance = distance; 
		}

		@Override
		public final double evaluate(E[] set1, E[] set2) {
			double E1 = 0d;
			double E2 = 0d;
			double E12 = 0d;
			double Etot = 0d;

			// i2 runs below i1, so each unordered pair in set1 is counted once and self pairs are
			// skipped.
			for (int i1 = 1 ; i1 < set1.length; i1++ ){
				for (int i2 = 0; i2 < i1; i2++){
					double dist = distance.evaluate(set1[i1],set1[i2]);
					E1 += dist*dist;
				}
			}

			for (int i1 = 1 ; i1 < set2.length; i1++ ){
				for (int i2 = 0; i2 < i1; i2++){
					double dist = distance.evaluate(set2[i1],set2[i2]);
					E2 += dist*dist;
				}
			}

			for (E item1 : set1) {
				for (E item2 : set2 ){
					double dist = distance.evaluate(item1,item2);
					E12 += dist * dist; 
				}
			}
			// Within-set pairs plus cross pairs cover every pair of the merged group once, so Etot
			// is its total squared distance.
			Etot = E1 + E2 + E12;
			double totalsize = set1.length + set2.length;
			return wardDistance(Etot, E1, E2, totalsize, set1.length, set2.length);

		}

		@Override
		public final double evaluate(Iterable<E> iterable1, Iterable<E> iterable2) {

			double E1 = 0d;
			double E2 = 0d;
			double E12 = 0d;
			double Etot = 0d;
			double count1 = 0d ;

			for (E item1 : iterable1){
				count1 += 1d;
				// The inner loop stops on reaching item1 by reference, so only earlier items pair
				// with it and each pair counts once, provided every pass gives the same order and
				// no reference appears twice.
				for (E item2 : iterable1){
					if (item1 == item2)
						break;
					double dist = distance.evaluate(item1,item2);
					E1 += dist*dist;
				}
			}

			double count2 = 0d;
			for (E item1 : iterable2){
				count2 += 1d;
				for (E item2 : iterable2){
					if (item1 == item2)
						break;
					double dist = distance.evaluate(item1,item2);
					E2 += dist*dist;
				}
			}

			for (E item1 : iterable1) {
				for (E item2 : iterable2 ){
					double dist = distance.evaluate(item1,item2);
					E12 += dist * dist; 
				}
			}
			Etot = E1 + E2 + E12;

			// Iterables carry no size, so the counts come from the loops above.
			double totalsize = count1 + count2 ;
			return wardDistance(Etot, E1, E2, totalsize, count1, count2);

		}

		/**
		 * Ward's increase of the error sum of squares, dESS = Etot/N - E1/n1 - E2/n2, as the distance
		 * sqrt(2 dESS), which is the raw distance for two single items. Example: set1={a,b} and
		 * set2={c}, with d(a,b)=2 and d(a,c)=d(b,c)=4. Then E1=4, E12=32, Etot=36, dESS = 12 - 2 = 10
		 * and the result is sqrt(20) ≈ 4.47.
		 */
		private static double wardDistance(double Etot, double E1, double E2, double totalsize, double n1, double n2) {
			// An empty set makes a 0/0 term whose NaN passes through Math.max. The clamp keeps a
			// negative difference from reaching sqrt.
			return Math.sqrt(Math.max(0d, 2d*(Etot/totalsize - E1/n1 - E2/n2)));
		}


		private ObjectDistance<E> distance = null;
	}


}
