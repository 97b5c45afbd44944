/*
 * An upload possibility exposes the uploaded path and its label.
 */
package renberel.compile.ui;

import renberel.compile.expressions.Path;

public interface Upload extends Possibility {

    Path getWhat();

    Label getLabel();

}
