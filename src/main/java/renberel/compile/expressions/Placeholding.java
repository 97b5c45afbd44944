package renberel.compile.expressions;

/**
 * An expression usable as text with placeholders.
 */
public interface Placeholding
extends Expression
{
	// has no methods
}
