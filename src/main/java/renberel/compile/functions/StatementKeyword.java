/*
 * Lists the statement keywords of the language. Each constant holds the text used when choosing
 * it, the text that starts a displayed statement, and an optional preposition, and it builds its
 * own editor object through makeStatement. Three private constructors fill in these texts. One
 * takes both texts as given. One derives them from the lower-cased constant name and stores a
 * preposition. One derives them from the name and uses no preposition.
 */
package renberel.compile.functions;

import renberel.edit.functions.ArithmeticStatementEd;
import renberel.edit.functions.ClearEd;
import renberel.edit.functions.ConditionalStatementEd;
import renberel.edit.functions.CreateEd;
import renberel.edit.functions.DeleteEd;
import renberel.edit.functions.GotoStatementEd;
import renberel.edit.functions.IssueEd;
import renberel.edit.functions.SendEmailEd;
import renberel.edit.functions.SimpleStatementEd;
import renberel.edit.functions.StatementEd;

public enum StatementKeyword {
	/**
	 * The six arithmetic keywords pass themselves to one editor class, which can then tell them
	 * apart by keyword. The preposition is the word placed between the operands. For example, SET
	 * gives chooseText "set", displayText "set " and preposition " to ".
	 */
	SET(" to ") { public ArithmeticStatementEd makeStatement() { return new ArithmeticStatementEd( this ); } },
	ADD(" to ") { public ArithmeticStatementEd makeStatement() { return new ArithmeticStatementEd( this ); } },
	APPEND(" to ") { public ArithmeticStatementEd makeStatement() { return new ArithmeticStatementEd( this ); } },
	REMOVE(" from ") { public ArithmeticStatementEd makeStatement() { return new ArithmeticStatementEd( this ); } },
	SUBTRACT(" from ") { public ArithmeticStatementEd makeStatement() { return new ArithmeticStatementEd( this ); } },
	COPY(" into ") { public ArithmeticStatementEd makeStatement() { return new ArithmeticStatementEd( this ); } },
	/**
	 * Keywords that are several words long or need an article use the two-text constructor,
	 * because the name alone would give "goto" or "else_if" and no trailing article. Their
	 * preposition is empty.
	 */
	CREATE("create","create a new ") { public CreateEd makeStatement() { return new CreateEd(); } },
	DELETE() { public DeleteEd makeStatement() { return new DeleteEd(); } },
	CLEAR() { public ClearEd makeStatement() { return new ClearEd(); } },
	GOTO("go to","go to the ") { public GotoStatementEd makeStatement() { return new GotoStatementEd(); } },
	ISSUE("issue","issue the ") { public IssueEd makeStatement() { return new IssueEd(); } },
	SAVE() { public SimpleStatementEd makeStatement() { return new SimpleStatementEd( this ); } },
	IF() { public ConditionalStatementEd makeStatement() { return new ConditionalStatementEd( this ); } },
	ELSE_IF("else if","else if ") { public ConditionalStatementEd makeStatement() { return new ConditionalStatementEd( this ); } },
	OTHERWISE("otherwise","otherwise") { public ConditionalStatementEd makeStatement() { return new ConditionalStatementEd( this ); } },
	TERMINATE() { public SimpleStatementEd makeStatement() { return new SimpleStatementEd( this ); } },
	SEND_EMAIL("send an email","send an email to ") { public SendEmailEd makeStatement() { return new SendEmailEd(); } },
	;

	public final String chooseText;
	public final String displayText;
	public final String preposition;

	private StatementKeyword( String chooseText, String displayText ) {
		this.chooseText		= chooseText;
		this.displayText	= displayText;

		this.preposition	= "";
	}

	private StatementKeyword( String preposition ) {
		// name() can be used here because Java sets an enum constant's name before the constructor
		// body runs.
		this.chooseText		= this.name().toLowerCase();
		this.displayText	= this.name().toLowerCase() + ' ';

		this.preposition	= preposition;
	}

	/**
	 * Name-derived texts with no preposition.
	 */
	private StatementKeyword() {
		this.chooseText		= this.name().toLowerCase();
		this.displayText	= this.name().toLowerCase() + ' ';

		this.preposition	= "";
	}

	/**
	 * Each constant must supply this method. Every call returns a new editor instance.
	 */
	abstract public StatementEd makeStatement();
}
