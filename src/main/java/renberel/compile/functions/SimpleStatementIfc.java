package renberel.compile.functions;

/**
 * A marker for statements without nested blocks.
 */
public interface SimpleStatementIfc
extends Statement
{
	// has no methods
}
