package renberel.compile.expressions;

/**
 * An expression denoting a place that can be written to.
 */
public interface Path
extends Expression
{
	// has no methods
}
