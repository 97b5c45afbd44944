/*
 * Lists the kinds of possibility, each able to create its matching editor object. SEE throws
 * UnsupportedOperationException instead, because its editor must come from the view kind.
 */
package renberel.parse.ui;

import renberel.edit.ui.ClickEd;
import renberel.edit.ui.DownloadEd;
import renberel.edit.ui.EditEd;
import renberel.edit.ui.PossibilityEd;
import renberel.edit.ui.UploadEd;

public enum PossibilityKind {
    SEE {
        @Override
        public PossibilityEd makePossibilityEd() {
            throw new UnsupportedOperationException("Can't instanciate base class SeeEd, use View.ViewKind.makeSeeEd()");
        }
    },
    EDIT {
        @Override
        public PossibilityEd makePossibilityEd() {
            return new EditEd();
        }
    },
    CLICK {
        @Override
        public PossibilityEd makePossibilityEd() {
            return new ClickEd();
        }
    },
    DOWNLOAD {
        @Override
        public PossibilityEd makePossibilityEd() {
            return new DownloadEd();
        }
    },
    UPLOAD {
        @Override
        public PossibilityEd makePossibilityEd() {
            return new UploadEd();
        }
    };
    /**
     * For EDIT, chooseText is "edit" and displayText is "edit ", whose trailing space lets it
     * prefix following text.
     */
    public final String chooseText = name().toLowerCase();
    public final String displayText = name().toLowerCase() + " ";

    public abstract PossibilityEd makePossibilityEd();
}
