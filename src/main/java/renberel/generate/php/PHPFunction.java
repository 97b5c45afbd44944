/*
 * Turns one compiled function, which may have one variant per parameter type, into a PHP class
 * written to its own file. The constructor builds a PHPProcess per morph, and each process splits
 * its statements into a chain of Step objects kept in one shared id map, with each conditional's
 * branch body recorded separately. generate() then writes a start() method that picks a variant by
 * the runtime type of its argument, a goon() method that resumes at the step stored in nextStep,
 * and one PHP method per Step. All steps exist before generate() runs, because the constructor
 * builds them.
 */
package renberel.generate.php;

import static renberel.generate.php.PHPConfiguration.toPHPString;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renberel.compile.functions.ArithmeticStatement;
import renberel.compile.functions.Clear;
import renberel.compile.functions.ConditionalStatement;
import renberel.compile.functions.Create;
import renberel.compile.functions.Delete;
import renberel.compile.functions.Function;
import renberel.compile.functions.Function.FunctionDefinition;
import renberel.compile.functions.Function.Morph;
import renberel.compile.functions.GotoStatement;
import renberel.compile.functions.Issue;
import renberel.compile.functions.SendEmail;
import renberel.compile.functions.Statement;
import renberel.compile.functions.StatementKeyword;
import renberel.compile.types.SimpleType;
import renberel.compile.types.Struc;
import renberel.generate.Configuration;

public class PHPFunction {
   final PHPConfiguration config;

   public final Function def;

   /**
    * One entry per morph, in the order of def.morphs; processes[0] is the one start() calls
    * directly for an anonymous definition.
    */
   private final PHPProcess[] processes;
   /**
    * These two hold the morph with no parameter type name and the morph whose parameter is named
    * "null"; if several morphs match, the last one in the loop wins.
    */
   private final PHPProcess noParamProcess;
   private final PHPProcess nullParamProcess;
   /**
    * Every Step created by makeStep, keyed by its id; ids are unique across the whole function,
    * and each entry becomes one PHP method in generate().
    */
   private final Map<String, Step> stepsById = new HashMap<>();

   /**
    * Maps each conditional to the first step of its branch body, so the emitted if, else if or
    * else can jump to that step by name.
    */
   final Map<ConditionalStatement, Step> startsByIf = new HashMap<>();

   /**
    * Each PHPProcess constructor calls makeSteps, which fills stepsById and startsByIf; those maps
    * are field initializers, so they exist before this loop runs.
    */
   public PHPFunction(final PHPConfiguration pConfig, final Function pDef) {
      config = pConfig;
      def = pDef;
      processes = new PHPProcess[def.morphs.size()];
      PHPProcess noParamProcess = null;
      PHPProcess nullParamProcess = null;
      for (int i = 0; i < processes.length; i++) {
         final Function.Morph m = def.morphs.get(i);
         processes[i] = new PHPProcess(m);
         if (m.paramTypeName == null)
            noParamProcess = processes[i];
         else if ("null".equals(m.paramTypeName.singular))
            nullParamProcess = processes[i];
      }
      this.noParamProcess = noParamProcess;
      this.nullParamProcess = nullParamProcess;
   }

   private Step makeStep(final FunctionDefinition def, final String prefix, final Step next) {
      // Picks the first free id among prefix_0, prefix_1, prefix_2 and so on: for prefix "pay"
      // with "pay_0" taken, the loop tries "pay_1" next, then "pay_2".
      String id = prefix + "_0";
      int k = 1;
      while (stepsById.containsKey(id)) {
         id = prefix + '_' + k;
         ++k;
      }

      final Step result = new Step(def, id, next);
      stepsById.put(id, result);
      return result;
   }

   // Walks the statements backwards, starting a new chained step before each goto or conditional block.
   public Step makeSteps(final FunctionDefinition def, final String prefix, final Statement[] statements, final int index, final Step next) {
      // The step created here holds the last statements in execution order. Walking backwards,
      // earlier statements go to its front, and when a split is needed a recursive call creates a
      // new step whose next is this one. The returned step is therefore the first to run.
      final Step result = makeStep(def, prefix, next);
      boolean inIf = false;
      for (int i = index; i >= 0; --i) {
         switch (statements[i].getKeyword()){
         case GOTO:
            // A goto is only ever the last statement of a step, because it is added only to an
            // empty step; otherwise the statements up to and including it move to a new preceding
            // step. Example: [A, goto g, B] gives _0 = [B] and _1 = [A, goto g] with next _0, and
            // _1 is returned.
            if (result.statements.isEmpty())
               result.statements.add(statements[i]);
            else
               return makeSteps(def, prefix, statements, i, result);
            break;
         case IF:
         case ELSE_IF:
         case OTHERWISE:
            final ConditionalStatement conditional = (ConditionalStatement)statements[i];
            // Conditionals flagged elseWithoutIf are dropped here, so they never reach a step.
            if (!conditional.elseWithoutIf()) {
               // A conditional chain also ends its step. inIf stays true after an else-if or
               // otherwise, so the earlier members of the same chain, met next while walking back,
               // join this step; the IF that opens the chain resets it.
               if (result.statements.isEmpty() || inIf) {
                  final Statement[] subs = conditional.getStatements();
                  // Each branch body becomes its own chain whose end continues at this step's
                  // next, the same place the step itself goes when no branch is taken. The
                  // statement index in the prefix keeps nested ids such as p_1_0 apart from p_0
                  // and p_1.
                  final Step st = makeSteps(def, prefix + "_" + i, subs, subs.length - 1, next);
                  result.statements.add(0, conditional);
                  startsByIf.put(conditional, st);
                  inIf = conditional.getKeyword() != StatementKeyword.IF;
               } else
                  return makeSteps(def, prefix, statements, i, result);
            }
            break;
         default:
            result.statements.add(0, statements[i]);
            break;
         }
      }
      return result;
   }

   /**
    * Writes the class to the file config chooses for this function, closes the writer and returns
    * that file's name.
    */
   public String generate() throws Configuration.GenerateException {
      final File file = config.getFile(def);
      final PrintWriter out = config.openTextFile(file);

      out.println("<?php");

      out.print("class function_");
      out.print(def.name);
      out.println(" {");

      // PHP state kept between calls: startedFrom is what start() and the final stop return to,
      // given and current are start()'s arguments, and nextStep names the step method goon()
      // resumes at, or false.
      out.println("  var $startedFrom=false;");
      out.println("  var $given=false;");
      out.println("  var $current=false;");
      out.println("  var $nextStep=false;");
      out.println("  function start($startFrom,$given,$current) {");
      out.println("    $this->startedFrom=$startFrom;");
      out.println("    $this->given=$given;");
      out.println("    $this->current=$current;");

      // A non-anonymous function checks its argument in a fixed order: false means no argument,
      // any other falsy value means null, an Error object is issued and aborts, and only then are
      // the type tests tried.
      if (!processes[0].morph.definition.isAnonymous()) {
         out.println("    if($given===false) {");

         // When no usable morph exists for this case, the generated code issues an error and
         // returns startedFrom instead of running a step.
         if (noParamProcess == null || !noParamProcess.ok) {
            out.println("      issue('error','Can\\'t " + def.name + " nothing',false,false);");
            out.println("      return $this->startedFrom;");
         } else {
            out.print("      return $this->");
            out.print(noParamProcess.start.id);
            out.println("();");
         }

         out.println("    }");
         out.println("    if(!$given) {");

         if (nullParamProcess == null || !nullParamProcess.ok) {
            out.println("      issue('error','Can\\'t " + def.name + " null',false,false);");
            out.println("      return $this->startedFrom;");
         } else {
            out.print("      return $this->");
            out.print(nullParamProcess.start.id);
            out.println("();");
         }

         out.println("    }");
         out.println("    if($given->type=='Error') {");
         out.println("      $given->issue(false,false);");
         out.println("      return $this->startedFrom;");
         out.println("    }");

         // The no-argument and null morphs were handled above, and morphs with an unresolved type
         // have no steps, so none of these gets a type test. Each remaining morph emits one if
         // that returns its first step's result, so the first matching test in morph order wins.
         for (final PHPProcess p : processes) {
            if (!p.ok || p == noParamProcess || p == nullParamProcess)
               continue;

            switch (p.morph.paramType.kind) {
            case SIMPLE_TYPE:
               final SimpleType t = (SimpleType)p.morph.paramType;
               out.print("    if($given->type==");
               // The runtime type name is looked up in TYPES_NAMES, using the plural name for a
               // list parameter and the singular name otherwise.
               out.print(toPHPString(PHPConfiguration.TYPES_NAMES.get(p.morph.paramIsList ? t.name.plural : t.name.singular)));
               out.print(")");
               break;

            case NOMENCLATURE:
               if (p.morph.paramIsList) {
                  out.print("    if($given->type=='Nomens')");
               } else {
                  out.print("    if($given->type=='Nomen')");
               }
               break;

            // Struc arguments are matched on both the object kind and the table the struc maps to.
            case STRUC:
               if (p.morph.paramIsList) {
                  out.print("    if($given->type=='Strucs' && $given->table==");
                  out.println(toPHPString(config.getTable((Struc)p.morph.paramType).name));
                  out.print(")");
               } else {
                  out.print("    if($given->type=='StrucInstance' && $given->table==");
                  out.print(toPHPString(config.getTable((Struc)p.morph.paramType).name));
                  out.print(")");
               }
               break;

            default:
               throw new RuntimeException("Unknown paramType.kind " + p.morph.paramType.kind.name());
            }

            out.println(" {");

            out.print("      return $this->");
            out.print(p.start.id);
            out.println("();");

            out.println("    }");
         }

         // Reached when no test matched: the message names the table for a struc instance, "list
         // of" plus the table for a list of strucs, and the raw type otherwise.
         out.print("    issue('error','Can\\'t " + def.name + " a '.(");
         out.println("$given->type=='StrucInstance' ? $given->table : ($given->type=='Strucs' ? 'list of '.$given->table : $given->type)),false,false);");
         out.println("    return $this->startedFrom;");
      } else {
         // An anonymous definition skips all argument checks and runs the first morph's first
         // step.
         out.print("    return $this->");
         out.print(processes[0].start.id);
         out.println("();");
      }

      out.println("  }");

      // goon() calls the method named in nextStep through a PHP variable method name; when
      // nextStep is false, the run is stopped and startedFrom is returned.
      out.println("  function goon() {");
      out.println("    if($this->nextStep) {");
      out.println("      $f=$this->nextStep;");
      out.println("      return $this->$f();");
      out.println("    }");
      out.println("    global $liloManager;");
      out.println("    $liloManager->stop($this->startedFrom);");
      out.println("    return $this->startedFrom;");
      out.println("  }");

      // The steps of every morph and every branch body go into one class; their order does not
      // matter because steps call each other by name.
      for (final Step s : stepsById.values()) {
         s.generate(out);
      }

      out.println("}");
      out.println("?>");

      out.close();
      return file.getName();
   }

   /**
    * One morph's compiled entry point. ok is false when the morph names a parameter type that was
    * not resolved, and such a morph gets no steps and a null start.
    */
   private class PHPProcess {
      public final Morph morph;
      public final boolean ok;
      public final Step start;

      public PHPProcess(final Morph pMorph) {
         morph = pMorph;
         ok = morph.paramTypeName == null || morph.paramType != null;
         if (ok) {
            String prefix = def.name;
            if (morph.paramTypeName != null) {
               // Joins the function name with the parameter type name, plural for a list and with
               // spaces turned into underscores. Function "pay" with list type "open orders" gives
               // prefix "pay_open_orders", so its steps are named pay_open_orders_0,
               // pay_open_orders_1 and so on.
               prefix = prefix + '_' + (morph.paramIsList ? morph.paramTypeName.plural : morph.paramTypeName.singular).replace(' ', '_');
            }
            // Starting at the last index with a null next makes the whole statement list one chain
            // that ends the run.
            start = makeSteps(morph.definition, prefix, morph.statements, morph.statements.length - 1, null);
         } else
            start = null;
      }
   }

   /**
    * One PHP method holding a run of statements that needs no split, plus the step to continue at;
    * a null next marks the end of its chain.
    */
   public class Step {
      public final FunctionDefinition def;
      public final String id;
      public final Step next;
      public final List<Statement> statements = new ArrayList<>();

      public Step(final FunctionDefinition pDef, final String pId, final Step pNext) {
         def = pDef;
         id = pId;
         next = pNext;
      }

      public void generate(final PrintWriter out) {
         out.print("  function ");
         out.print(id);
         out.println("() {");
         out.println("    global $liloManager;");
         // nextStep is set before any statement runs, so when a statement returns early (a goto
         // returns a page name), a later goon() picks up at the following step.
         if (next == null)
            out.println("    $this->nextStep=false;");
         else {
            out.print("    $this->nextStep=");
            out.print(toPHPString(next.id));
            out.println(";");
         }

         for (final Statement st : statements)
            statement(out, st, def);
         // With no next step the run is stopped and false is returned; otherwise the next step is
         // called directly, so a chain without gotos runs within one PHP call.
         if (next == null) {
            out.println("    $liloManager->stop($this->startedFrom);");
            out.println("    return false;");
         } else {
            out.print("    return $this->");
            out.print(next.id);
            out.println("();");
         }
         out.println("  }");
      }

      private void statement(final PrintWriter out, final Statement st, final FunctionDefinition def) {
         switch (st.getKeyword()){
         // These keywords share one runtime helper, statement(), which gets the keyword in lower
         // case, the target written by config.lhs and the value expression.
         case SET:
         case ADD:
         case APPEND:
         case SUBTRACT:
         case REMOVE:
         case COPY:
            final ArithmeticStatement a = (ArithmeticStatement)st;
            out.print("    statement(");
            out.print(toPHPString(a.getKeyword().name().toLowerCase()));
            out.print(',');

            config.lhs(out, a.getDest(), def);
            out.print(',');
            config.expression(out, a.getWhat(), def, false);
            out.println(");");
            break;

         case CREATE:
            final Create c = (Create)st;
            // A create with no struc emits nothing.
            if (c.getStruc() != null) {
               out.print("    statement_create(");
               // "null,false" takes the place of what config.lhs writes when there is no
               // destination.
               if (c.getDest() == null)
                  out.print("null,false");
               else
                  config.lhs(out, c.getDest(), def);
               out.print(',');
               out.print(toPHPString(config.getTable(c.getStruc()).name));
               out.print(',');
               // Initializers without an attribute are skipped, and first puts a comma, newline
               // and indent only between entries, so if every initializer is skipped the argument
               // is array(). With no initializers at all, false is passed instead.
               if (c.getInitializerCount() > 0) {
                  out.print("array(");
                  boolean first = true;
                  for (int i = 0, n = c.getInitializerCount(); i < n; ++i) {
                     final Create.Initializer ini = c.getInitializerAt(i);
                     if (ini.getAttribute() == null)
                        continue;

                     if (first)
                        first = false;
                     else {
                        out.println(',');
                        out.print("      ");
                     }
                     out.print(toPHPString(ini.getAttributeName()));
                     out.print("=>");
                     config.expression(out, ini.getValue(), def, false);
                  }
                  out.print(')');
               } else
                  out.print("false");
               out.println(");");
            }
            break;

         case DELETE:
            final Delete d = (Delete)st;
            out.print("    statement_delete(");
            config.expression(out, d.getWhat(), def, false);
            out.println(");");
            break;

         case CLEAR:
            final Clear cl = (Clear)st;
            out.print("    statement_clear(");
            config.lhs(out, cl.getWhat(), def);
            out.println(",false);");
            break;

         case GOTO:
            final GotoStatement g = (GotoStatement)st;
            // A goto to a page returns that page's file name from the step method, with the
            // parameter appended as a URL query when one is given; a goto without a page emits
            // nothing.
            if (g.getPage() != null) {
               out.print("    return ");
               out.print(toPHPString(config.getFile(g.getPage()).getName()));
               if (g.getParam() != null) {
                  out.print(".'?param='.$liloManager->asURLParam(");
                  config.expression(out, g.getParam(), def, false);
                  out.print(")");
               }
               out.println(';');
            }
            break;

         case ISSUE:
            final Issue i = (Issue)st;
            out.print("    issue(");
            out.print(toPHPString(i.getNotificationKind().name().toLowerCase()));
            out.print(',');
            config.expression(out, i.getText(), def, false);
            out.print(',');
            // With no placement the literal 'on' is passed. 'top', 'bottom' and the button text
            // are each followed by false, while NEXT_TO_PATH passes whatever config.lhs writes for
            // the path.
            if (i.getPlacementKind() == null)
               out.print("'on',false");
            else {
               switch (i.getPlacementKind()){
               case TOP:
                  out.print("'top',false");
                  break;

               case BOTTOM:
                  out.print("'bottom',false");
                  break;

               case NEXT_TO_BUTTON:
                  out.print(toPHPString(i.getButtonText()));
                  out.print(",false");
                  break;

               case NEXT_TO_PATH:
                  config.lhs(out, i.getNextTo(), def);
                  break;

               default:
                  throw new RuntimeException("Unknown PlacementKind: " + i.getPlacementKind().name());
               }
            }
            out.println(");");
            break;

         case SAVE:
            out.println("    $liloManager->save();");
            break;

         case IF:
            final ConditionalStatement ifStatement = (ConditionalStatement)st;
            out.print("    if(Boolean::calcCondition(");
            config.expression(out, ifStatement.getCondition(), def, false);
            out.print(")) ");
            out.println(" {");

            // The branch start recorded by makeSteps. Returning its result ends this step; a chain
            // is always last in its step, so later statements are reached through the branch
            // chain's next.
            final Step start = startsByIf.get(ifStatement);
            out.print("      return $this->");
            out.print(start.id);
            out.println("();");

            out.println("    }");
            break;

         case ELSE_IF:
            final ConditionalStatement elseIf = (ConditionalStatement)st;
            // elseWithoutIf conditionals produce no output here, just as makeSteps leaves them out
            // of steps.
            if (elseIf.elseWithoutIf())
               return;

            out.print("    else if(Boolean::calcCondition(");
            config.expression(out, elseIf.getCondition(), def, false);
            out.print(")) ");
            out.println(" {");

            final Step elseIfStart = startsByIf.get(elseIf);
            out.print("      return $this->");
            out.print(elseIfStart.id);
            out.println("();");

            out.println("    }");
            break;

         case OTHERWISE:
            final ConditionalStatement otherwise = (ConditionalStatement)st;
            if (otherwise.elseWithoutIf())
               return;

            out.print("    else {");

            final Step otherwiseStart = startsByIf.get(otherwise);
            out.print("      return $this->");
            out.print(otherwiseStart.id);
            out.println("();");

            out.println("    }");
            break;

         case TERMINATE:
            // Stops the function here and returns false, as the last step's own ending does, so
            // nothing after it runs.
            out.println("    $this->nextStep=false;");
            out.println("    global $liloManager;");
            out.println("    $liloManager->stop($this->startedFrom);");
            out.println("    return false;");
            break;

         // The recipient, subject and body expressions are passed to send() in that order.
         case SEND_EMAIL:
            final SendEmail se = (SendEmail)st;
            out.print("    send(");
            config.expression(out, se.getTo(), def, false);
            out.print(',');
            config.expression(out, se.getSubject(), def, false);
            out.print(',');
            config.expression(out, se.getBody(), def, false);
            out.println(");");
            break;

         default:
            throw new RuntimeException("Unknown StatementKeyword " + st.getKeyword().name());
         }
      }
   }
}
