/*
 * Distance between two items given as indices, read from a two-dimensional container at row item1
 * and column item2.
 */
package jbcl.calc.clustering;

import jbcl.data.basic.DataContainer2D;

public class DistanceFromMatrix implements ObjectDistance<Integer>{
	public DistanceFromMatrix(DataContainer2D<Double> mat) {
		this.matrix = mat;
	}

	public final double evaluate(Integer item1, Integer item2){
		return matrix.get(item1, item2);
	}

	private DataContainer2D<Double> matrix;
}
