/*
 * Approximates the value (smoothed), first or second derivative of a wrapped one-variable function
 * at x as a weighted sum of samples on an odd, symmetric grid spaced stepSize apart. The
 * constructor clamps the three settings into supported ranges, then initTable fills a per-instance
 * lookup of integer weights and divisors keyed by derivative order, polynomial order and point
 * count. evaluate picks the cell for the stored settings, sums weight times sample, and divides by
 * the divisor times stepSize raised to the derivative order. The step is static and shared by all
 * instances.
 */
package jbcl.calc.numeric.functions;

import java.util.logging.Logger;

import jbcl.data.basic.TwoTuple;

public class LanczosDerivative implements Function
    { private static double stepSize=0.000001; 
      /**
       * Sampled by evaluate; clone hands this same reference to the copy.
       */
      private Function function;
      private int derivativeOrder;
      /**
       * After clamping these pick the table cell
       * [derivativeOrder][polynomialOrder-1][derivativePoints-1], e.g. order 1, degree 2, 5 points
       * reads [1][1][4].
       */
      private int polynomialOrder,derivativePoints;
      
      
      /**
       * Out-of-range arguments are logged and corrected rather than rejected, so construction
       * always succeeds; the getters report the values actually used.
       */
      public LanczosDerivative(Function function,int derivativeOrder,int polynomialOrder,int derivativePoints)
        { if((derivativeOrder<0)||(derivativeOrder>2)) 
            { logger.severe("The order of the derivative can not be less than 0 and bigger than 2.");
              // Clamp to the nearest supported order, e.g. -1 becomes 0 and 3 becomes 2.
              if(derivativeOrder<0) derivativeOrder=0;
              if(derivativeOrder>2) derivativeOrder=2;
            }
            
          if((polynomialOrder<2)||(polynomialOrder>4))
            { logger.severe("Degree of polynomial must be in the range [2,4].");
              if(polynomialOrder<2) polynomialOrder=2;
              if(polynomialOrder>4) polynomialOrder=4;
            }
            
          if((derivativePoints%2==0)||(derivativePoints<5)||(derivativePoints>13))
            { logger.severe("All methods are from 5 to 13 odd points method (asked for "+derivativePoints+").");
              // An even count is raised by one before the range clamps, so 4 becomes 5, 6 becomes
              // 7, and 14 becomes 15 and then 13.
              if(derivativePoints%2==0) derivativePoints++;
              if(derivativePoints<5) derivativePoints=5;
              if(derivativePoints>13) derivativePoints=13;
            }  

          // After the clamps above this only fires for polynomial order 4 with 5 points, which
          // drops to 3; that keeps the lookup off cell [.][3][4], which initTable leaves empty.
          if(polynomialOrder>=(derivativePoints-1))
            { logger.severe("Power of the polynomial M should be strictly less than N - 1.");
              polynomialOrder  = derivativePoints-1-1 ;
              logger.info("Degree of the polynominal set equal to: "+polynomialOrder);
            }
            
          this.function=function;
          this.derivativeOrder=derivativeOrder;
          this.polynomialOrder=polynomialOrder;
          this.derivativePoints=derivativePoints;
          
          // The coefficient arrays are instance field initializers, which run before this
          // constructor body, so they are already filled when initTable reads them.
          initTable();
        }
        
        
        
      
      /**
       * Returns sum of w[i]*f(x+(i-N)h) for i from 0 to points-1, divided by
       * divisor*h^derivativeOrder. For example, first derivative, degree 2, 5 points uses weights
       * {-2,-1,0,1,2} with divisor 10: for f(x)=x the sum is 4h+h+0+h+4h=10h, and 10h/(10h) gives
       * 1.
       */
      public double evaluate(double x) 
        { Polynomial pol;
          // For every setting the constructor lets through, initTable filled this cell, so the
          // null branch is not reached through this class's own constructor.
          if((pol=table[derivativeOrder][polynomialOrder-1][derivativePoints-1].second)==null)
            { logger.severe("");}
          
          double[] coef=pol.getPolynomialCoefficients();
          // N is the half-width: with 5 points N is 2, so offsets run from -2h to 2h, leftmost
          // first, matching the weight order.
          int N=(derivativePoints-1)/2;
      
          double res=0.0;
          double samplePoint=0.0;
          for (int i=0;i<derivativePoints;i++)
            { samplePoint=x+(i-N)*stepSize;//staring from the beginning of the left interval moving on the right side            
              res+=coef[i]*function.evaluate(samplePoint);
            }
          // For order 0 the power is 1, so the result is a smoothed f; e.g. the 5-point weights
          // {-3,12,17,12,-3} sum to 35, the stored divisor, so a constant f comes back unchanged.
          return res/(table[derivativeOrder][polynomialOrder-1][derivativePoints-1].first.doubleValue()*Math.pow(stepSize,derivativeOrder));
        }
        
      
      /**
       * Weights for the current settings, the same cell evaluate uses.
       */
      public Polynomial getPolynomial()
        { return table[derivativeOrder][polynomialOrder-1][derivativePoints-1].second;
        }
        
        
      /**
       * Divisor for the current settings, without the power of the step.
       */
      public Double getNorm()
        { return table[derivativeOrder][polynomialOrder-1][derivativePoints-1].first;
        }
        
        
      /**
       * The settings are already valid, so the new constructor call logs nothing and builds its
       * own table; the wrapped function is shared, not cloned.
       */
      @Override
      public LanczosDerivative clone()
        { return new LanczosDerivative(function, derivativeOrder, polynomialOrder, derivativePoints);
        }    
        
        
      /**
       * Affects every instance, existing ones included, from their next evaluate call; returns the
       * value just stored.
       */
      public static double setNewDELTA_H(double DELTA)
        { LanczosDerivative.stepSize=DELTA;
          return stepSize;
        }
      
        
      public int getDerivativeOrder() {    return derivativeOrder;  }
      public int getPolynomialOrder() {    return polynomialOrder;  }
      public int getDerivativePoints() {   return derivativePoints; }
      
      
      /**
       * Builds a fresh 3x4x13 table per instance; each cell starts as (0.0, null), and only odd
       * point counts 5 to 13 are filled, polynomial index 1 and 2 for all five counts and index 3
       * from 7 points up.
       */
      @SuppressWarnings("unchecked")//we cant instantiate an array of generics
      private void initTable()
        { table=(TwoTuple<Double,Polynomial>[][][]) new TwoTuple[3][4][13];
        
          for(int i=0;i<3;i++)
            for(int j=0;j<4;j++)
              for(int k=0;k<13;k++)
                table[i][j][k]=new TwoTuple<Double,Polynomial>(new Double(0.0),null);
          
          
          // For derivative order 0 each divisor equals the sum of its weights, e.g. 7 points:
          // -2+3+6+7+6+3-2 = 21.
          table[0][1][4]=new TwoTuple<Double,Polynomial>(new Double(35.0),new Polynomial(order0Degree1Points5));
          table[0][1][6]=new TwoTuple<Double,Polynomial>(new Double(21.0),new Polynomial(order0Degree1Points7));
          table[0][1][8]=new TwoTuple<Double,Polynomial>(new Double(231.0),new Polynomial(order0Degree1Points9));
          table[0][1][10]=new TwoTuple<Double,Polynomial>(new Double(429.0),new Polynomial(order0Degree1Points11));
          table[0][1][12]=new TwoTuple<Double,Polynomial>(new Double(143.0),new Polynomial(order0Degree1Points13));
          
          // For derivative order 0, index 2 repeats the weights and divisors of index 1.
          table[0][2][4]=new TwoTuple<Double,Polynomial>(new Double(35.0),new Polynomial(order0Degree2Points5));
          table[0][2][6]=new TwoTuple<Double,Polynomial>(new Double(21.0),new Polynomial(order0Degree2Points7));
          table[0][2][8]=new TwoTuple<Double,Polynomial>(new Double(231.0),new Polynomial(order0Degree2Points9));
          table[0][2][10]=new TwoTuple<Double,Polynomial>(new Double(429.0),new Polynomial(order0Degree2Points11));
          table[0][2][12]=new TwoTuple<Double,Polynomial>(new Double(143.0),new Polynomial(order0Degree2Points13));
          
          table[0][3][6]=new TwoTuple<Double,Polynomial>(new Double(231.0),new Polynomial(order0Degree3Points7));
          table[0][3][8]=new TwoTuple<Double,Polynomial>(new Double(429.0),new Polynomial(order0Degree3Points9));         
          table[0][3][10]=new TwoTuple<Double,Polynomial>(new Double(429.0),new Polynomial(order0Degree3Points11));
          table[0][3][12]=new TwoTuple<Double,Polynomial>(new Double(2431.0),new Polynomial(order0Degree3Points13));
          
          // Derivative order 1 weights are antisymmetric with a zero centre, so a constant f gives
          // 0; for index 1 the divisor is the sum of squared offsets, e.g. 2*(1+4)=10 for 5
          // points.
          table[1][1][4]=new TwoTuple<Double,Polynomial>(new Double(10.0),new Polynomial(order1Degree1Points5));
          table[1][1][6]=new TwoTuple<Double,Polynomial>(new Double(28.0),new Polynomial(order1Degree1Points7));
          table[1][1][8]=new TwoTuple<Double,Polynomial>(new Double(60.0),new Polynomial(order1Degree1Points9));
          table[1][1][10]=new TwoTuple<Double,Polynomial>(new Double(110.0),new Polynomial(order1Degree1Points11));
          table[1][1][12]=new TwoTuple<Double,Polynomial>(new Double(182.0),new Polynomial(order1Degree1Points13));
          
          table[1][2][4]=new TwoTuple<Double,Polynomial>(new Double(12.0),new Polynomial(order1Degree2Points5));
          table[1][2][6]=new TwoTuple<Double,Polynomial>(new Double(252.0),new Polynomial(order1Degree2Points7));
          table[1][2][8]=new TwoTuple<Double,Polynomial>(new Double(1188.0),new Polynomial(order1Degree2Points9));
          table[1][2][10]=new TwoTuple<Double,Polynomial>(new Double(5148.0),new Polynomial(order1Degree2Points11));
          table[1][2][12]=new TwoTuple<Double,Polynomial>(new Double(24024.0),new Polynomial(order1Degree2Points13));
          
          // Index 3 repeats the index-2 weights and divisors for the same point counts.
          table[1][3][6]=new TwoTuple<Double,Polynomial>(new Double(252.0),new Polynomial(order1Degree3Points7));
          table[1][3][8]=new TwoTuple<Double,Polynomial>(new Double(1188.0),new Polynomial(order1Degree3Points9));         
          table[1][3][10]=new TwoTuple<Double,Polynomial>(new Double(5148.0),new Polynomial(order1Degree3Points11));
          table[1][3][12]=new TwoTuple<Double,Polynomial>(new Double(24024.0),new Polynomial(order1Degree3Points13));
      
          // Derivative order 2 weights are symmetric and sum to zero. For f(x)=x^2 with 5 points
          // {2,-1,-2,-1,2} and divisor 7, the sum is 8h^2-h^2-h^2+8h^2 = 14h^2 after the x terms
          // cancel, and 14h^2/(7h^2) gives 2.
          table[2][1][4]=new TwoTuple<Double,Polynomial>(new Double(7.0),new Polynomial(order2Degree1Points5));
          table[2][1][6]=new TwoTuple<Double,Polynomial>(new Double(42.0),new Polynomial(order2Degree1Points7));
          table[2][1][8]=new TwoTuple<Double,Polynomial>(new Double(462.0),new Polynomial(order2Degree1Points9));
          table[2][1][10]=new TwoTuple<Double,Polynomial>(new Double(429.0),new Polynomial(order2Degree1Points11));
          table[2][1][12]=new TwoTuple<Double,Polynomial>(new Double(1001.0),new Polynomial(order2Degree1Points13));
      
          table[2][2][4]=new TwoTuple<Double,Polynomial>(new Double(7.0),new Polynomial(order2Degree2Points5));
          table[2][2][6]=new TwoTuple<Double,Polynomial>(new Double(42.0),new Polynomial(order2Degree2Points7));
          table[2][2][8]=new TwoTuple<Double,Polynomial>(new Double(462.0),new Polynomial(order2Degree2Points9));
          table[2][2][10]=new TwoTuple<Double,Polynomial>(new Double(429.0),new Polynomial(order2Degree2Points11));
          table[2][2][12]=new TwoTuple<Double,Polynomial>(new Double(1001.0),new Polynomial(order2Degree2Points13));
          
          // These index-3 second-derivative sets use their own weights and much larger divisors;
          // the 7- and 9-point weights also sum to zero.
          table[2][3][6]=new TwoTuple<Double,Polynomial>(new Double(1188.0),new Polynomial(order2Degree3Points7));
          table[2][3][8]=new TwoTuple<Double,Polynomial>(new Double(56628.0),new Polynomial(order2Degree3Points9));
          table[2][3][10]=new TwoTuple<Double,Polynomial>(new Double(200772.0),new Polynomial(order2Degree3Points11));
          table[2][3][12]=new TwoTuple<Double,Polynomial>(new Double(1925352.0),new Polynomial(order2Degree3Points13));
          
        }
        
        
     //1 order     
     private double[] order0Degree1Points5= { -3.0, 12.0, 17.0, 12.0, -3.0 };   
     /**
      * Each array lists weights from the leftmost sample, offset -N, to the rightmost; only
      * initTable reads them.
      */
     private double[] order0Degree1Points7= { -2.0, 3.0, 6.0, 7.0, 6.0, 3.0, -2.0 };
     private double[] order0Degree1Points9= { -21.0, 14.0, 39.0, 54.0, 59.0, 54.0, 39.0, 14.0, -21.0 };
     private double[] order0Degree1Points11= { -36.0, 9.0, 44.0, 69.0, 84.0, 89.0, 84.0, 69.0, 44.0, 9.0, -36.0 };
     private double[] order0Degree1Points13= { -11.0, 0.0, 9.0, 16.0, 21.0, 24.0, 25.0, 24.0, 21.0, 16.0, 9.0, 0.0, -11.0 };
        
    //2 order    
     private double[] order0Degree2Points5= { -3.0, 12.0, 17.0, 12.0, -3.0 };
     private double[] order0Degree2Points7= { -2.0, 3.0, 6.0, 7.0, 6.0, 3.0, -2.0 };
     private double[] order0Degree2Points9= { -21.0, 14.0, 39.0, 54.0, 59.0, 54.0, 39.0, 14.0, -21.0 };
     private double[] order0Degree2Points11= { -36.0, 9.0, 44.0, 69.0, 84.0, 89.0, 84.0, 69.0, 44.0, 9.0, -36.0 };
     private double[] order0Degree2Points13= { -11.0, 0.0, 9.0, 16.0, 21.0, 24.0, 25.0, 24.0, 21.0, 16.0, 9.0, 0.0, -11.0 };
     
    //3 order   
     private double[] order0Degree3Points7= { 5.0, -30.0, 75.0, 131.0, 75.0, -30.0, 5.0 };
     private double[] order0Degree3Points9= { 15.0, -55.0, 30.0, 135.0, 179.0, 135.0, 30.0, -55.0, 15.0 };
     private double[] order0Degree3Points11= { 18.0, -45.0, -10.0, 60.0, 120.0, 143.0, 120.0, 60.0, -10.0, -45.0, 18.0 };
     private double[] order0Degree3Points13= { 110.0, -198.0, -135.0, 110.0, 390.0, 600.0, 677.0, 600.0, 390.0, 110.0, -135.0, -198.0, 110.0 };

     //first order     
     private double[] order1Degree1Points5= { -2.0, -1.0, 0.0, 1.0, 2.0 };
     private double[] order1Degree1Points7= { -3.0, -2.0, -1.0, 0.0, 1.0, 2.0, 3.0 };
     private double[] order1Degree1Points9= { -4.0, -3.0, -2.0, -1.0, 0.0, 1.0, 2.0, 3.0, 4.0 };
     private double[] order1Degree1Points11= { -5.0, -4.0, -3.0, -2.0, -1.0, 0.0, 1.0, 2.0, 3.0, 4.0, 5.0 };
     private double[] order1Degree1Points13= { -6.0, -5.0, -4.0, -3.0, -2.0, -1.0, 0.0, 1.0, 2.0, 3.0, 4.0, 5.0, 6.0 };
    //2 order         
     private double[] order1Degree2Points5= { 1.0, -8.0, 0.0, 8.0, -1.0 };
     private double[] order1Degree2Points7= { 22.0, -67.0, -58.0, 0.0, 58.0, 67.0, -22.0 };
     private double[] order1Degree2Points9= { 86.0, -142.0, -193.0, -126.0, 0.0, 126.0, 193.0, 142.0, -86.0 };
     private double[] order1Degree2Points11= { 300.0, -294.0, -532.0, -503.0, -296.0, 0.0, 296.0, 503.0, 532.0, 294.0, -300.0 };
     private double[] order1Degree2Points13= { 1133.0, -660.0, -1578.0, -1796.0, -1489.0, -832.0, 0.0, 832.0, 1489.0, 1796.0,
         1578.0, 660.0, -1133.0 };
     //3 order      
     private double[] order1Degree3Points7= { 22.0, -67.0, -58.0, 0.0, 58.0, 67.0, -22.0 };
     private double[] order1Degree3Points9= { 86.0, -142.0, -193.0, -126.0, 0.0, 126.0, 193.0, 142.0, -86.0 };
     private double[] order1Degree3Points11= { 300.0, -294.0, -532.0, -503.0, -296.0, 0.0, 296.0, 503.0, 532.0, 294.0, -300.0 };
     private double[] order1Degree3Points13= { 1133.0, -660.0, -1578.0, -1796.0, -1489.0, -832.0, 0.0, 832.0, 1489.0, 1796.0,
         1578.0, 660.0, -1133.0 };

     //second order     
     private double[] order2Degree1Points5= { 2.0, -1.0, -2.0, -1.0, 2.0 };
     private double[] order2Degree1Points7= { 5.0, 0.0, -3.0, -4.0, -3.0, 0.0, 5.0 };
     private double[] order2Degree1Points9= { 28.0, 7.0, -8.0, -17.0, -20.0, -17.0, -8.0, 7.0, 28.0 };
     private double[] order2Degree1Points11= { 15.0, 6.0, -1.0, -6.0, -9.0, -10.0, -9.0, -6.0, -1.0, 6.0, 15.0 };
     private double[] order2Degree1Points13= { 22.0, 11.0, 2.0, -5.0, -10.0, -13.0, -14.0, -13.0, -10.0, -5.0, 2.0, 11.0, 22.0 };
    //2 order         
     private double[] order2Degree2Points5= { 2.0, -1.0, -2.0, -1.0, 2.0 };
     private double[] order2Degree2Points7= { 5.0, 0.0, -3.0, -4.0, -3.0, 0.0, 5.0 };
     private double[] order2Degree2Points9= { 28.0, 7.0, -8.0, -17.0, -20.0, -17.0, -8.0, 7.0, 28.0 };
     private double[] order2Degree2Points11= { 15.0, 6.0, -1.0, -6.0, -9.0, -10.0, -9.0, -6.0, -1.0, 6.0, 15.0 };
     private double[] order2Degree2Points13= { 22.0, 11.0, 2.0, -5.0, -10.0, -13.0, -14.0, -13.0, -10.0, -5.0, 2.0, 11.0, 22.0 };
     //3 order      
     private double[] order2Degree3Points7= { -117.0, 603.0, -171.0, -630.0, -171.0, 603.0, -117.0 };
     private double[] order2Degree3Points9= { -4158.0, 12243.0, 4983.0, -6963.0, -12210.0, -6963.0, 4983.0, 12243.0, -4158.0 };
     private double[] order2Degree3Points11= { -10530.0, 20358.0, 17082.0, 117.0, -15912.0, -22230.0, -15912.0, 117.0, 17082.0,
         20358.0, -10530.0 };
     private double[] order2Degree3Points13= { -72963.0, 98010.0, 115632.0, 53262.0, -32043.0, -99528.0, -124740.0, -99528.0,
         -32043.0, 53262.0, 115632.0, 98010.0, -72963.0 };
      
      /**
       * Assigned per instance by initTable during construction and read-only afterwards.
       */
      private TwoTuple<Double,Polynomial>[][][] table;
    
    /**
     * Receives the messages written when the constructor clamps a setting.
     */
    private static final Logger logger = Logger.getLogger(LanczosDerivative.class.getCanonicalName());
    }
