/*
 * Piecewise-linear interpolation over samples on an evenly spaced grid, built by sampling a
 * function, from x and value arrays, or via init from interleaved pairs; evaluate finds the
 * segment from the step alone.
 */
package jbcl.calc.numeric.functions;

public class LinearInterpolation implements InitiableFunction
    {
    public LinearInterpolation(Function function,double first,double last,int numOfPoints)
        { this.start=first;
          this.end=last;
          // E.g. 0 to 1 with 5 points gives step 0.25 and xs 0, 0.25, 0.5, 0.75, 1.
          step=(this.end-this.start)/(numOfPoints-1.0);
          this.pointCount=numOfPoints;
          xs=new double[this.pointCount];
          ys=new double[this.pointCount];
          for(int i=0;i<this.pointCount;++i)
            { xs[i]=i*step+this.start;
              ys[i]=function.evaluate(xs[i]);
            }
        }
     
     public LinearInterpolation(double[] xsParam,double[] fs)
      { this.start=xsParam[0];
        this.end=xsParam[xsParam.length-1];
        // The step comes from the first two x values only, so evaluate is right only for evenly
        // spaced xs.
        this.step=xsParam[1]-xsParam[0];
        this.pointCount=xsParam.length;
        xs=new double[xsParam.length];
        ys=new double[fs.length];
        for(int i=0;i<pointCount;++i)
          { xs[i]=xsParam[i];
            ys[i]=fs[i]; 
          }
      }
      
    @SuppressWarnings("empty-statement")
    public final void init(double... a)
      { double[] xsTmp=new double[a.length/2];
        double[] fsTmp=new double[a.length/2];
        for(int i=0;i<xsTmp.length;++i)
          { xsTmp[i]=a[2*i];
            fsTmp[i]=a[2*i+1];
          }
        LinearInterpolation l=new LinearInterpolation(xsTmp,fsTmp);
        start=l.start; end=l.end; step=l.step; pointCount=l.pointCount; xs=l.xs; ys=l.ys;
      }
    
    
    @Override
    public final LinearInterpolation clone()
      { return new LinearInterpolation(xs,ys);
      }
    

    public final double evaluate(double xParam)
    {        
        // E.g. start 0, step 0.25, x 0.6 gives lower 2 and higher 3; inputs outside the range fall
        // on the first or last segment and are extrapolated.
        lower = (int)((xParam - start)/step);
        if (lower >= pointCount-1) lower=pointCount-2;
        if (lower < 0) lower=0;
        higher = lower+1;
        return (xParam-xs[lower])*(ys[higher]-ys[lower])/step + ys[lower];
    }
    
    private double start,end,step;
    private int lower=-1,higher=-1, pointCount = 0;
    private double[] xs,ys;
    }
