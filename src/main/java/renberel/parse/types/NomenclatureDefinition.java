/*
 * Marks analyses that define an enumeration; it adds no members.
 */
package renberel.parse.types;

import renberel.parse.Analysis;

public interface NomenclatureDefinition extends Analysis {}
