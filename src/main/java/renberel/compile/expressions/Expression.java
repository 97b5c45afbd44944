/*
 * Marks analysed expressions that report their ExpressionKind and can be returned as a more
 * specific Expression type.
 */
package renberel.compile.expressions;

import renberel.parse.Analysis;
import renberel.parse.expressions.ExpressionKind;

public interface Expression
extends Analysis
{
	ExpressionKind getKind();
	
	<E extends Expression> E getSpecific();
}
