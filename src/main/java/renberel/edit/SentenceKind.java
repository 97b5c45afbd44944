/*
 * Enumerates the sentence kinds, each pairing a display label with a factory that builds the
 * matching SentenceEd subclass and passes the edit flag through, so the new editor starts either
 * in edit mode or showing its normalised text.
 */
package renberel.edit;

import renberel.edit.free.SentenceTextEd;
import renberel.edit.functions.ToEd;
import renberel.edit.types.HasEd;
import renberel.edit.types.IsOneOfEd;
import renberel.edit.ui.PagePartEd;

/**
 * Kinds of sentence
 */
public enum SentenceKind {
    CAN("can (page/widget/role definition)") {
        @Override
        public SentenceEd makeSentence(boolean edit) {
            return new PagePartEd(edit);
        }
    },
    HAS("has/knows (structure definition)") {
        @Override
        public SentenceEd makeSentence(boolean edit) {
            return new HasEd(edit);
        }
    },
    IS_ONE_OF("is one of (enumeration definition)") {
        @Override
        public SentenceEd makeSentence(boolean edit) {
            return new IsOneOfEd(edit);
        }
    },
    TO("to (procedure definition)") {
        @Override
        public SentenceEd makeSentence(boolean edit) {
            return new ToEd(edit);
        }
    },
    /**
     * TEXT is the kind SentenceEd checks to offer guided edit instead of edit as text.
     */
    TEXT("free text editor") {
        @Override
        public SentenceEd makeSentence(boolean edit) {
            return new SentenceTextEd(edit);
        }
    };
    
    public final String displayText;
    
    SentenceKind(String displayText) {
        this.displayText = displayText;
    }
    
    /**
     * Returns the label, so UI lists show the description rather than the constant name.
     */
    @Override
    public String toString() {
        return displayText;
    }
    
    /**
     * Makes and returns a sentence of this kind.
     * @param edit
     * @return
     */
    public abstract SentenceEd makeSentence(boolean edit);
}
