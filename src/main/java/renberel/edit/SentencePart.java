package renberel.edit;

/**
 * Support for the editor. All editable components of a sentence need to support these.
 */
public interface SentencePart {
    /**
     * Get containing sentence editor. Find it up the component tree
     * @return
     */
    public SentenceEd getSentence();
    
    /**
     * This editable component should contain an editable field which will have the focus. This will be called when
     * the sentence should be edited. Use this to deliver appropriate edit focus. 
     */
    public void edit();
    
    /**
     * Syntax error reporting to the individual editors. Called when a syntax error is added; may need to know so's we can
     * use a red border if any exist
     * @param error
     */
    public void errorAdded(SyntaxError error);
    
    /**
     * Syntax error reporting to the individual editors. Called when a syntax error is removed; may need to know so's we can
     * use a red border if any exist
     * @param error
     */
    public void errorRemoved(SyntaxError error);
}
