/*
 * Editor for a send-email statement laid out in three rows: the keyword with the recipient
 * expression, then the subject, then the body, each a placeholder text between fixed labels. save,
 * load and loadFrom handle the recipient, subject and body in that order. appendNormalized writes
 * them as one sentence that breaks onto indented lines before "with" and "and".
 */
package renberel.edit.functions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JPanel;

import renberel.compile.expressions.Expression;
import renberel.compile.functions.SendEmail;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.Version;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.edit.expressions.PlaceholdingEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.functions.SendEmailAn;
import renberel.parse.functions.StatementAn;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public class SendEmailEd extends StatementEd implements SendEmail {

	public SendEmailEd() {
		super(EasyLayout.Y);
		JPanel p = new JPanel(EasyLayout.X);
		p.setOpaque(false);
		add(p);
		p.add(new EasyLabel(StatementKeyword.SEND_EMAIL.displayText));
		p.add(to);
		// p is reused for the second and third rows; setOpaque(false) is called only on the first
		// row.
		p = new JPanel(EasyLayout.X);
		add(p);
		p.add(new EasyLabel("with "));
		p.add(subject);
		p.add(new EasyLabel(" as subject"));
		p = new JPanel(EasyLayout.X);
		add(p);
		p.add(new EasyLabel("and "));
		p.add(body);
		p.add(new EasyLabel(" as body"));
	}

	@Override
	public void save(PrintWriter out) {
		to.save(out);
		subject.save(out);
		body.save(out);
	}

	@Override
	public void load(BufferedReader in, Version version) throws IOException {
		to.load(in, version);
		subject.load(in, version);
		body.load(in, version);
	}

	@Override
	public StatementKeyword getKeyword() {
		return StatementKeyword.SEND_EMAIL;
	}

	private final FreeExpressionEd to = new FreeExpressionEd();

	@Override
	public Expression getTo() {
		return to;
	}

	final PlaceholdingEd subject = new PlaceholdingEd();

	@Override
	public PlaceholdingEd getSubject() {
		return subject;
	}

	private final PlaceholdingEd body = new PlaceholdingEd();

	@Override
	public PlaceholdingEd getBody() {
		return body;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		buf.append(StatementKeyword.SEND_EMAIL.displayText);
		buf.append(to);
		// The newline and two-space indent match the three rows on screen: the recipient follows
		// the keyword, and the subject and body each start an indented line.
		buf.append("\n  with ");
		buf.append(subject);
		buf.append(" as subject");
		buf.append("\n  and ");
		buf.append(body);
		buf.append(" as body");
	}

	@Override
	public void loadFrom(StatementAn an) {
		SendEmailAn sea = (SendEmailAn) an;
		to.loadFrom(sea.getTo());
		subject.loadFrom(sea.getSubject());
		body.loadFrom(sea.getBody());
	}
}
