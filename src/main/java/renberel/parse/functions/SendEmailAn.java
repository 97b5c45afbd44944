/*
 * Parses and holds a statement that sends an email to an address given by an expression. Its
 * subject and body are both quoted texts that may hold placeholders. The grammar fixes the order
 * recipient, subject, body, and appendNormalized writes all three back in that order with the same
 * connecting words.
 */
package renberel.parse.functions;

import renberel.compile.expressions.Expression;
import renberel.compile.functions.SendEmail;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;
import renberel.parse.expressions.PlaceholdingAn;

public class SendEmailAn extends StatementAn implements SendEmail {

  public static void initSubs() {
    // The subject must come before the body: 'with "Hi" as subject and "Welcome" as body' matches,
    // but the reverse order does not.
    ParseRule.PREDEFINED_SUBS.put("sendEmail", new ParseRule<SendEmailAn>("'send' 'an' 'email' 'to' <expression>=to " +
      "'with' \"{subject}\" 'as' 'subject' 'and' \"{body}\" 'as' 'body'") {

      @Override
      protected SendEmailAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
        return new SendEmailAn(p.makeLocation(begin, end),
          res.getAnalysis("to"),
          res.getAnalysis("subject"),
          res.getAnalysis("body"));
      }
    });
  }

  private final Expression to;

  @Override
  public Expression getTo() {
    return to;
  }

  private final PlaceholdingAn subject;

  @Override
  public PlaceholdingAn getSubject() {
    return subject;
  }

  private final PlaceholdingAn body;

  @Override
  public PlaceholdingAn getBody() {
    return body;
  }

  public SendEmailAn(SentencePart location,
      Expression to, PlaceholdingAn subject, PlaceholdingAn body) {
    super(StatementKeyword.SEND_EMAIL, location);
    this.to = to;
    this.subject = subject;
    this.body = body;
  }

  @Override
  public void appendNormalized(SentenceNormalizer buf) {
    buf.append("send an email to ");
    buf.append(to);
    buf.append(" with ");
    buf.append(subject);
    buf.append(" as subject and ");
    buf.append(body);
    buf.append(" as body");
  }
}
