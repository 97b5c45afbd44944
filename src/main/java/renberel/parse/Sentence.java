package renberel.parse;

public abstract interface Sentence
  extends Analysis
  {
    /**
     * \return separator for lists beginning just behind text in main part of sentence.
     */
    public abstract char getFirstListSeparator();


    /**
     * Create structures, such that other sentences can refer to them
     * do not solve any reference at this point.
     * @return false if the sentence needs no further analysis
     */
    public abstract boolean createStructures();
    
    /**
     * Phase 2 to analyze and solve names in the sentence and create data structures.
     * 
     * Called max. 10 times counting down and will stop when no sentence is left.
     * \param trial -- 9 down to 0: number of trial
     * \return false to stop calling solveNames for this sentence.
     */
    public abstract boolean solveNames(int trial);
  }
