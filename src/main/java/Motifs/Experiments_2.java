/*
 * Reads key=value settings, or a built-in set when none are given, and uses them to configure a
 * LearnMotifs instance, load segments and run random restarts. It then finds the highest hard
 * frequency among the K best motifs. It prints the locations of each motif that reaches that
 * frequency, with "next" between groups and "end" after the loop.
 */
package Motifs;

public class Experiments_2 {
    public static void main(String[] args) {
        if (args.length == 0) {
            args = new String[] {"dataSet=data/time_series_0.csv","eta=0.01","maxIter=300", "numRandomRestarts=10","alpha=2","tsLength=10000","w=50","K=2","t=0.740769"};
        }
        int numRandomRestarts = 1;
        int maxIter = 0;
        double eta = 0;
        double alpha = 0;
        String dataSet = "";
        int tsLength = 0;
        int K=1;
        int w=0;
        double t=0;
        for(String arg: args){
            // Only the text before the second "=" is kept as the value. A recognised key with no
            // "=" throws on argvals[1], and unrecognised keys are ignored.
            String argvals[] = arg.split("=");
            if(argvals[0].compareTo("eta")==0){
                eta = Double.parseDouble(argvals[1]);
            }else if(argvals[0].compareTo("maxIter")==0){
                maxIter = Integer.parseInt(argvals[1]);
            }else if(argvals[0].compareTo("numRandomRestarts")==0){
                numRandomRestarts = Integer.parseInt(argvals[1]);
            }else if(argvals[0].compareTo("alpha")==0){
                alpha = Double.parseDouble(argvals[1]);
            }else if(argvals[0].compareTo("dataSet")==0){
                dataSet = argvals[1];
            }else if(argvals[0].compareTo("tsLength")==0){
                tsLength = Integer.parseInt(argvals[1]);
            }
            else if(argvals[0].compareTo("w")==0){
                w = Integer.parseInt(argvals[1]);
            }
            else if(argvals[0].compareTo("K")==0){
                K = Integer.parseInt(argvals[1]);
            }else if(argvals[0].compareTo("t")==0){
                t = Double.parseDouble(argvals[1]);
            }
        }
        LearnMotifs lmParallel = new LearnMotifs();
        lmParallel.K = K;
        lmParallel.maxIter = maxIter;
        lmParallel.eta = eta;
        lmParallel.alpha = alpha;
        lmParallel.LoadSegments(dataSet, tsLength, w);
        lmParallel.T = t;
        // bestM is read only after this call, so the restarts must run before the frequency passes
        // below.
        lmParallel.RunParallelRandomRestarts(numRandomRestarts);

        // Because the maximum starts at 0, frequencies 3 and 5 give 5, and all-zero frequencies
        // make every motif match in the next loop.
        int bestFrequency = 0;
        int frequency = 0;
        for(int i=0;i<K;i++){
            frequency = lmParallel.ComputeHardFrequency(lmParallel.bestM[i]);
            if(bestFrequency < frequency){
                bestFrequency = frequency;
            }
        }
        // print the locations of every motif that reaches the best frequency
        Boolean startFlag = false;
        // With frequencies 5, 2, 5 the output is locations, "next", locations, "end". "end" is
        // printed on the last iteration whether or not that motif matched, so K of 0 prints
        // nothing.
        for(int i=0;i<K;i++){
            if(lmParallel.ComputeHardFrequency(lmParallel.bestM[i])==bestFrequency) {
                if(startFlag)
                    System.out.println("next");
                else
                    startFlag = true;
                lmParallel.PrintHardLocations(lmParallel.bestM[i]);
            }if(i+1>=K)
                System.out.println("end");

        }
    }
}
