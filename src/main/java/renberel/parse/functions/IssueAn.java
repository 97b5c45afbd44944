/*
 * Parses and holds a statement that shows a notification. It carries a kind, a quoted text that
 * may hold placeholders, and an optional placement: top or bottom of the page, or next to a button
 * or a path. makeAnalysis turns the captured words into the two enums, and appendNormalized writes
 * the statement back from their display texts.
 */
package renberel.parse.functions;

import renberel.compile.expressions.Path;
import renberel.compile.functions.Issue;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;
import renberel.parse.expressions.PlaceholdingAn;

public class IssueAn extends StatementAn implements Issue {

  public static void initSubs() {
    ParseRule.PREDEFINED_SUBS.put("issue", new ParseRule<IssueAn>("'issue' 'the' " +
        "['success|warning|error'=kind 'notification'? | 'notification'=kind] \"{text}\" " +
        "['at' 'the' 'top|bottom'=placement 'of' 'the' 'page' | " +
        "'next' 'to' ['the' \"buttonText\" button | <path>=nextTo]]?") {

      @Override
      protected IssueAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
        String s = res.getString("kind");
        // Both 'error notification' and the bare word 'notification' arrive here. The word is
        // upper-cased, so NotificationKind needs constants of those names; for example, 'warning'
        // becomes WARNING.
        Issue.NotificationKind kind = Issue.NotificationKind.valueOf(s.toUpperCase());
        s = res.getString("placement");
        Path nextTo = res.getAnalysis("nextTo");
        String buttonText = res.getString("buttonText");
        // Placement is chosen in order of precedence: button text, then a path, then top or
        // bottom, else null for no placement. For 'at the top of the page' only placement is set,
        // to 'top', giving TOP. Any other placement word gives BOTTOM.
        Issue.PlacementKind placementKind = buttonText != null ? Issue.PlacementKind.NEXT_TO_BUTTON :
          nextTo != null ? Issue.PlacementKind.NEXT_TO_PATH :
            s == null ? null : "top".equals(s) ? Issue.PlacementKind.TOP : Issue.PlacementKind.BOTTOM;

        return new IssueAn(p.makeLocation(begin, end),
          kind,
          res.getAnalysis("text"),
          placementKind,
          buttonText,
          nextTo);
      }
    });
  }

  private final NotificationKind notificationKind;

  @Override
  public NotificationKind getNotificationKind() {
    return notificationKind;
  }

  private final PlaceholdingAn text;

  @Override
  public PlaceholdingAn getText() {
    return text;
  }

  private final PlacementKind placementKind;

  @Override
  public PlacementKind getPlacementKind() {
    return placementKind;
  }

  private final String buttonText;

  @Override
  public String getButtonText() {
    return buttonText;
  }

  private final Path nextTo;

  @Override
  public Path getNextTo() {
    return nextTo;
  }

  public IssueAn(SentencePart location,
      NotificationKind notificationKind,
      PlaceholdingAn text,
      PlacementKind placementKind,
      String buttonText,
      Path nextTo) {
    super(StatementKeyword.ISSUE, location);
    this.notificationKind = notificationKind;
    this.text = text;
    this.placementKind = placementKind;
    this.buttonText = buttonText;
    this.nextTo = nextTo;
  }

  @Override
  public void appendNormalized(SentenceNormalizer buf) {
    buf.append("issue the ");
    buf.append(notificationKind.getDelegate().displayText);
    buf.append(text);
    // With no placement nothing follows the text. TOP and BOTTOM need only their display text,
    // while the two next-to kinds also add the button text or the path.
    if (placementKind != null) {
      buf.append(placementKind.getDelegate().displayText);
      if (placementKind == PlacementKind.NEXT_TO_BUTTON) {
        buf.append(buttonText);
        buf.append(" button");
      } else if (placementKind == PlacementKind.NEXT_TO_PATH) {
        buf.append(nextTo);
      }
    }
  }

}
