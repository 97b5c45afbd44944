/*
 * Marks a parsed analysis that defines an attribute and reports which AttributeKind that attribute
 * is.
 */
package renberel.compile.types;

import renberel.edit.types.AttributeKind;
import renberel.parse.Analysis;

public interface Had extends Analysis {
	AttributeKind getKind();
}
