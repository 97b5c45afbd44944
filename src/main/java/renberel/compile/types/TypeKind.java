/*
 * The three kinds of Type; TypeViewer lists attributes only for STRUC.
 */
package renberel.compile.types;

public enum TypeKind {

	SIMPLE_TYPE, NOMENCLATURE, STRUC;

}
