package renberel.generate.php;

import java.io.File;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import renberel.MainApplet;
import renberel.compile.Noun;
import renberel.compile.expressions.Expression;
import renberel.compile.expressions.Path;
import renberel.compile.functions.Function;
import renberel.compile.types.Attribute;
import renberel.compile.types.Nomenclature;
import renberel.compile.types.SimpleType;
import renberel.compile.types.Struc;
import renberel.compile.ui.Page;
import renberel.generate.Configuration;
import renberel.generate.DirectoryConfigProperty;
import renberel.generate.FilesystemDeployer;
import renberel.generate.Platform;
import renberel.generate.StringConfigProperty;
import renberel.parse.StringSentenceNormalizer;
import renberel.parse.expressions.AttributeUse;
import renberel.parse.expressions.BinaryOperator;
import renberel.parse.expressions.Comparison;
import renberel.parse.expressions.ContextAttributeUse;
import renberel.parse.expressions.ExpressionKind;
import renberel.parse.expressions.Filter;
import renberel.parse.expressions.LiteralConstant;
import renberel.parse.expressions.LogicalOperator;
import renberel.parse.expressions.NomenclatureElementUse;
import renberel.parse.expressions.NotificationTest;
import renberel.parse.expressions.NumericConstant;
import renberel.parse.expressions.Parenthesis;
import renberel.parse.expressions.PlaceholdingAn;
import renberel.parse.expressions.SimpleConstant;
import renberel.parse.expressions.StringConstant;
import renberel.parse.expressions.StrucConstant;
import renberel.parse.expressions.UnaryOperator;

/**
 * The PHP + MySQL configuration. It writes into the target directory: config.php (the database
 * settings), init.php (connects as $db and creates the tables), nomenclatures.php, one
 * function_*.php per procedure with functions.php including them, and the documentation in doc/.
 * Generated values are objects whose type tag is also their class name, e.g. new Date('today'),
 * as PHPFunction compares them with $given->type.
 */
public class PHPConfiguration extends Configuration
  {
    /**
     * Simple type names, singular and plural, to the PHP type tags.
     */
    public final static HashMap<String,String> TYPES_NAMES;
    static
      {
        // Both the singular and the plural noun of each simple type map to a tag, so a lookup by
        // either form finds one.
        TYPES_NAMES = new HashMap<String,String>();
        TYPES_NAMES.put(SimpleType.SHORT_STRING.name.singular,"ShortString");
        TYPES_NAMES.put(SimpleType.SHORT_STRING.name.plural,"ShortStrings");
        TYPES_NAMES.put(SimpleType.BOOLEAN.name.singular,"Boolean");
        TYPES_NAMES.put(SimpleType.BOOLEAN.name.plural,"Booleans");
        TYPES_NAMES.put(SimpleType.DATE.name.singular,"Date");
        TYPES_NAMES.put(SimpleType.DATE.name.plural,"Dates");
        TYPES_NAMES.put(SimpleType.TIMESTAMP.name.singular,"Timestamp");
        TYPES_NAMES.put(SimpleType.TIMESTAMP.name.plural,"Timestamps");
        TYPES_NAMES.put(SimpleType.INT.name.singular,"WholeNumber");
        TYPES_NAMES.put(SimpleType.INT.name.plural,"WholeNumbers");
        TYPES_NAMES.put(SimpleType.FLOAT.name.singular,"Number");
        TYPES_NAMES.put(SimpleType.FLOAT.name.plural,"Numbers");
        TYPES_NAMES.put(SimpleType.TEXT.name.singular,"Text");
        TYPES_NAMES.put(SimpleType.TEXT.name.plural,"Texts");
        TYPES_NAMES.put(SimpleType.PASSWORD.name.singular,"Password");
        TYPES_NAMES.put(SimpleType.PASSWORD.name.plural,"Passwords");
        TYPES_NAMES.put(SimpleType.URL.name.singular,"Url");
        TYPES_NAMES.put(SimpleType.URL.name.plural,"Urls");
        TYPES_NAMES.put(SimpleType.EMAIL.name.singular,"EmailAddress");
        TYPES_NAMES.put(SimpleType.EMAIL.name.plural,"EmailAddresses");
      }

    private final DirectoryConfigProperty directory;
    private final StringConfigProperty host;
    private final StringConfigProperty database;
    private final StringConfigProperty user;
    private final StringConfigProperty password;
    private final StringConfigProperty prefix;

    // filled while generating, emptied at its start
    private final HashMap<Nomenclature,PHPEnum> enums = new HashMap<Nomenclature,PHPEnum>();
    private final HashMap<Struc,PHPTable> tables = new HashMap<Struc,PHPTable>();

    /**
     * A configuration of the desktop program: deletable, every property editable.
     */
    public PHPConfiguration()
      {
        // Starts with no directory, no base URL and an empty table prefix.
        this(true,null,null,"");
      }

    /**
     * The configuration of the applet: not deletable; the directory and the table prefix are
     * the applet's and can't be edited.
     */
    public PHPConfiguration(MainApplet applet)
      {
        // The last argument false makes the directory and the prefix properties read-only and the
        // configuration not deletable.
        this(false,applet.getDir(),applet.getBaseURL(),applet.getDbPrefix());
      }

    /**
     * Both constructors create the same properties in the same order, because Configuration
     * saves and loads them by a key made from their creation index.
     */
    private PHPConfiguration(boolean desktop, File dir, URL baseURL, String dbPrefix)
      {
        super(Platform.PHP,desktop);
        // The directory can be edited only on the desktop, as the last argument is the desktop
        // flag.
        this.directory = new DirectoryConfigProperty(this.properties,"directory","target directory",dir,desktop);
        // The base URL follows this text; a text that is no URL leaves no base URL.
        new StringConfigProperty(this.properties,"url","directory URL",baseURL==null ? "" : baseURL.toString(),true)
          {
            @Override
            protected void valueChanged()
              {
                // The property's own handling runs first, and then the base URL is taken from the
                // new text.
                super.valueChanged();
                URL u;
                try
                  {
                    u = new URL(getValue());
                  }
                catch(MalformedURLException x)
                  {
                    u = null;
                  }
                PHPConfiguration.this.setBaseURL(u);
              }
          };
        this.host = new StringConfigProperty(this.properties,"host","database host","localhost",true);
        this.database = new StringConfigProperty(this.properties,"database","database name","",true);
        this.user = new StringConfigProperty(this.properties,"user","database user","",true);
        this.password = new StringConfigProperty(this.properties,"password","database password","",true);
        this.prefix = new StringConfigProperty(this.properties,"prefix","table prefix",dbPrefix,desktop);
        // The base URL is set from the argument itself, so it does not depend on the url
        // property's valueChanged having run during creation.
        setBaseURL(baseURL);
      }

    // URLs -----------------------------------------------------------------//

    @Override
    public URL getInitUrl()
      {
        return(resolve("init.php"));
      }

    @Override
    public URL getApplicationUrl()
      {
        return(getBaseURL());
      }

    @Override
    public URL getDocUrl()
      {
        return(resolve("doc/index.php"));
      }

    /**
     * Resolves a file of the generated application against the base URL; null without one.
     */
    private URL resolve(String file)
      {
        // Without a base URL there is nothing to resolve against, so every derived URL is null
        // too.
        if(getBaseURL()==null) return(null);
        try
          {
            return(new URL(getBaseURL(),file));
          }
        catch(MalformedURLException x)
          {
            return(null);
          }
      }

    // Literals -------------------------------------------------------------//

    /**
     * A PHP string literal in single quotes, e.g. it's gives 'it\'s'.
     */
    public static String toPHPString(String s)
      {
        // Backslashes are doubled before quotes are escaped, so the backslash added before a quote
        // is not doubled again. For example, a\b gives 'a\\b'.
        return("'"+s.replace("\\","\\\\").replace("'","\\'")+"'");
      }

    /**
     * An SQL string literal, e.g. it's gives 'it''s', escaped once more for the PHP
     * double-quoted string of PHPTable's $db->query("..."), where \, " and $ are special.
     */
    public static String toSQLString(String s)
      {
        // The SQL literal doubles backslashes as well as quotes, since MySQL reads a backslash
        // inside a string as an escape.
        String sql = "'"+s.replace("\\","\\\\").replace("'","''")+"'";
        // This is the second layer. For example, a\b is 'a\\b' in SQL and then 'a\\\\b' in the PHP
        // string. Backslashes again go first so the ones added for " and $ stay single.
        return(sql.replace("\\","\\\\").replace("\"","\\\"").replace("$","\\$"));
      }

    /**
     * The value of an enumeration element: the sentences quote it, e.g. "red" gives red, while
     * the roles are kept unquoted.
     */
    static String toElementValue(String e)
      {
        // Roles and other unquoted elements are used as they are.
        if(!e.startsWith("\"")) return(e);
        // The last character is dropped as the closing quote, and escaped quotes inside become
        // plain ones. For example, "say \"hi\"" gives say "hi".
        return(e.substring(1,e.length()-1).replace("\\\"","\""));
      }

    // Parts of the application ---------------------------------------------//

    public PHPEnum getEnum(Nomenclature nomenclature)
      {
        // There is one PHPEnum per nomenclature for a generation, and the cache is emptied when
        // doGenerate starts.
        PHPEnum result = this.enums.get(nomenclature);
        if(result==null)
          {
            result = new PHPEnum(nomenclature);
            this.enums.put(nomenclature,result);
          }
        return(result);
      }

    /**
     * The table of a structure, named by the prefix and the plural, e.g. "shop_books".
     */
    public PHPTable getTable(Struc struc)
      {
        PHPTable result = this.tables.get(struc);
        if(result==null)
          {
            // The name is fixed at the first call of a generation, so a prefix changed later takes
            // effect only at the next doGenerate, which clears the cache.
            result = new PHPTable(this,Noun.makeIdentifier(this.prefix.getValue()+struc.name.plural));
            this.tables.put(struc,result);
          }
        return(result);
      }

    public File getFile(Function function)
      {
        // The procedure name goes into the file name as it stands, unlike a page name, which
        // passes through makeIdentifier.
        return(new File(this.directory.getValue(),"function_"+function.name+".php"));
      }

    /**
     * The file a page has in the application; no page generator writes it yet.
     */
    public File getFile(Page page)
      {
        return(new File(this.directory.getValue(),"page_"+Noun.makeIdentifier(page.name)+".php"));
      }

    public PrintWriter openTextFile(File f)
      throws GenerateException
      {
        // Every generated file is opened through the deployer, together with the directory
        // property it belongs to.
        return(this.deployer.openTextFile(f,this.directory));
      }

    // Expressions ----------------------------------------------------------//

    /**
     * Prints a path as the two arguments owner,attribute name; a path that names a whole object
     * or list prints it and false.
     */
    public void lhs(PrintWriter out, Path path, Function.FunctionDefinition def)
      {
        // A path printed here is never inside a filter, so his, its and their refer to
        // $this->given.
        place(out,path,def,false);
      }

    private void place(PrintWriter out, Expression path, Function.FunctionDefinition def, boolean inFilter)
      {
        // For example, "the title of the given book" prints $this->given,'title'.
        if(path.getKind()==ExpressionKind.ATTRIBUTE)
          {
            AttributeUse a = path.getSpecific();
            expression(out,a.struc,def,inFilter);
            out.print(',');
            out.print(toPHPString(a.attributeName));
            return;
          }
        if(path.getKind()==ExpressionKind.CONTEXT_ATTRIBUTE)
          {
            ContextAttributeUse a = path.getSpecific();
            switch(a.operator)
              {
                case HIS:
                case ITS:
                case THEIR:
                  out.print(context(inFilter));
                  out.print(',');
                  out.print(toPHPString(a.attributeName));
                  return;
                default:
                  // the given, the current, all and every name a whole object or list
                  break;
              }
          }
        // The given, the current, all and every, and every kind that is not an attribute, end up
        // here as a whole value with false for the name.
        expression(out,path,def,inFilter);
        out.print(",false");
      }

    /**
     * The object that his, its, their, himself, it and them mean: the element inside a filter
     * condition, else the given one.
     */
    private static String context(boolean inFilter)
      {
        return(inFilter ? "$it" : "$this->given");
      }

    /**
     * Prints an expression as a PHP expression giving a value object, or null.
     * @param inFilter true inside a filter condition, where the element is $it
     */
    public void expression(PrintWriter out, Expression e, Function.FunctionDefinition def, boolean inFilter)
      {
        switch(e.getKind())
          {
            // The exception carries the sentence text. doGenerate catches RuntimeException around
            // each procedure and reports it with the procedure name.
            case MISSING:
            case UNPARSEABLE:
              {
                StringSentenceNormalizer buf = new StringSentenceNormalizer();
                buf.append(e);
                throw new RuntimeException("Not an expression: "+buf);
              }
            case LOGICAL_OPERATOR:
              {
                LogicalOperator o = e.getSpecific();
                // Only AND gives calcAnd; any other logical operator gives calcOr.
                out.print(o.operator==LogicalOperator.Operator.AND ? "Boolean::calcAnd(" : "Boolean::calcOr(");
                operands(out,o.left,o.right,def,inFilter);
                return;
              }
            case COMPARISON:
              {
                // e.g. Boolean::calcComparison('start',true,l,r) for "l doesn't start with r"
                Comparison c = e.getSpecific();
                out.print("Boolean::calcComparison(");
                out.print(toPHPString(c.operator.base.name().toLowerCase()));
                out.print(c.operator.not ? ",true," : ",false,");
                operands(out,c.left,c.right,def,inFilter);
                return;
              }
            case PARENTHESIS:
              {
                // every operation is a call, so the brackets are not needed
                Parenthesis p = e.getSpecific();
                expression(out,p.content,def,inFilter);
                return;
              }
            case BINARY:
              {
                BinaryOperator b = e.getSpecific();
                out.print("calc(");
                // The normalized operator text is trimmed, so the tag passed to calc holds no
                // surrounding blanks.
                out.print(toPHPString(b.operator.normalized.trim()));
                out.print(',');
                operands(out,b.left,b.right,def,inFilter);
                return;
              }
            case UNARY:
              {
                UnaryOperator u = e.getSpecific();
                out.print("calc(");
                out.print(toPHPString(u.operator.name().toLowerCase()));
                out.print(',');
                expression(out,u.operand,def,inFilter);
                out.print(')');
                return;
              }
            case FILTER:
              {
                Filter f = e.getSpecific();
                out.print("filter(");
                // The list itself is printed with the outer inFilter, so in a nested filter it
                // still refers to the enclosing $it.
                expression(out,f.list,def,inFilter);
                // A PHP closure does not see outer variables, so $liloManager is passed in with
                // use. The element arrives as $it.
                out.print(",function($it) use ($liloManager) { return Boolean::calcCondition(");
                // The condition is printed with inFilter true, so his, its, their and it inside it
                // mean the element.
                expression(out,f.condition,def,true);
                out.print("); })");
                return;
              }
            case NUMBER:
              {
                NumericConstant n = e.getSpecific();
                out.print("new ");
                // A Long gives WholeNumber and any other value gives Number. The value is printed
                // through its toString, e.g. new WholeNumber(3) or new Number(2.5).
                out.print(TYPES_NAMES.get(n.value instanceof Long ? SimpleType.INT.name.singular : SimpleType.FLOAT.name.singular));
                out.print('(');
                out.print(n.value);
                if(n.unit!=null)
                  {
                    out.print(',');
                    // The unit becomes a second argument, e.g. new WholeNumber(3,'kg').
                    out.print(toPHPString(n.unit));
                  }
                out.print(')');
                return;
              }
            case DATE:
            case TIMESTAMP:
            case EMAIL:
            case URL:
              {
                LiteralConstant l = e.getSpecific();
                // Every kind that is not DATE, TIMESTAMP or EMAIL is treated as URL.
                SimpleType t = l.kind==ExpressionKind.DATE ? SimpleType.DATE
                  : l.kind==ExpressionKind.TIMESTAMP ? SimpleType.TIMESTAMP
                  : l.kind==ExpressionKind.EMAIL ? SimpleType.EMAIL
                  : SimpleType.URL;
                out.print("new ");
                out.print(TYPES_NAMES.get(t.name.singular));
                out.print('(');
                out.print(toPHPString(l.value));
                out.print(')');
                return;
              }
            case STRING:
              {
                StringConstant s = e.getSpecific();
                // The text of a string constant is itself an expression, and printing it gives the
                // new Text(...) of its parts.
                expression(out,s.text,def,inFilter);
                return;
              }
            case PLACEHOLDING:
              {
                // e.g. new Text('Hello ',attribute($this->given,'name'),'!')
                PlaceholdingAn p = e.getSpecific();
                out.print("new ");
                out.print(TYPES_NAMES.get(SimpleType.TEXT.name.singular));
                out.print('(');
                boolean first = true;
                // String parts are printed quoted and the other parts as expressions, in their
                // order. No parts gives new Text().
                for(Object part : p.parts)
                  {
                    if(first) first = false;
                    else out.print(',');
                    if(part instanceof String) out.print(toPHPString((String)part));
                    else expression(out,(Expression)part,def,inFilter);
                  }
                out.print(')');
                return;
              }
            case NULL:
              out.print("null");
              return;
            case BOOLEAN:
              {
                SimpleConstant b = e.getSpecific();
                out.print(b.value==SimpleConstant.Value.TRUE ? "new Boolean(true)" : "new Boolean(false)");
                return;
              }
            case NOTIFICATION_TEST:
              {
                NotificationTest n = e.getSpecific();
                out.print("Boolean::calcNotifications(");
                out.print(toPHPString(n.kind.name().toLowerCase()));
                out.print(n.negative ? ",true)" : ",false)");
                return;
              }
            case STRUC_CONSTANT:
              {
                // "the user" gives $liloManager->user
                StrucConstant s = e.getSpecific();
                out.print("$liloManager->");
                // The normalized text is expected to begin with "the ", which is cut off.
                out.print(s.value.normalized.substring("the ".length()));
                return;
              }
            case CONTEXTUAL_CONSTANT:
              out.print(context(inFilter));
              return;
            case NOMEN:
              {
                NomenclatureElementUse n = e.getSpecific();
                out.print("new Nomen(");
                out.print(toPHPString(toElementValue(n.text)));
                out.print(')');
                return;
              }
            case CONTEXT_ATTRIBUTE:
              {
                ContextAttributeUse a = e.getSpecific();
                switch(a.operator)
                  {
                    // "the given book" is the given object itself, the noun names its type
                    case THE_GIVEN:
                      out.print("$this->given");
                      return;
                    case THE_CURRENT:
                      out.print("$this->current");
                      return;
                    // "all users" gives $liloManager->all('users'), "every user" ->every('user')
                    case ALL:
                    case EVERY:
                      out.print("$liloManager->");
                      out.print(a.operator.normalized);
                      out.print('(');
                      out.print(toPHPString(a.attributeName));
                      out.print(')');
                      return;
                    default:
                      // his, its and their read an attribute of the context, as below
                      break;
                  }
              }
            // CONTEXT_ATTRIBUTE with his, its or their also arrives here, since its block has no
            // return for them. place then prints the context object and the attribute name.
            case ATTRIBUTE:
              out.print("attribute(");
              place(out,e,def,inFilter);
              out.print(')');
              // Kinds with no case print nothing.
              return;
          }
      }

    /**
     * Prints the two operands of a call and closes it: left,right).
     */
    private void operands(PrintWriter out, Expression left, Expression right, Function.FunctionDefinition def, boolean inFilter)
      {
        expression(out,left,def,inFilter);
        out.print(',');
        expression(out,right,def,inFilter);
        out.print(')');
      }

    // Generating -----------------------------------------------------------//

    @Override
    protected void doGenerate()
      throws GenerateException
      {
        // the password and the table prefix may be empty
        this.directory.checkValue();
        this.host.checkValue();
        this.database.checkValue();
        this.user.checkValue();
        // The caches are emptied so tables and enums follow the current prefix, structures and
        // nomenclatures.
        this.enums.clear();
        this.tables.clear();
        File dir = this.directory.getValue();
        File docDir = new File(dir,"doc");
        // The doc directory inside the target directory is created as well.
        this.deployer.mkdirs(dir,this.directory);
        this.deployer.mkdirs(docDir,this.directory);
        // deploy() then deletes the files of the directory that were not generated now
        if(this.deployer instanceof FilesystemDeployer)
          ((FilesystemDeployer)this.deployer).setMainDir(dir);

        PrintWriter out = openTextFile(new File(dir,"config.php"));
        out.println("<?php");
        // Every value passes through toPHPString, so quotes and backslashes in the settings cannot
        // end the PHP strings.
        out.println("$dbHost="+toPHPString(this.host.getValue())+";");
        out.println("$dbName="+toPHPString(this.database.getValue())+";");
        out.println("$dbUser="+toPHPString(this.user.getValue())+";");
        out.println("$dbPassword="+toPHPString(this.password.getValue())+";");
        out.println("$dbPrefix="+toPHPString(this.prefix.getValue())+";");
        out.println("?>");
        out.close();

        // Every structure's attributes go through makeOwnerColumns before init.php writes any
        // create script, so all scripts are written after every attribute has been handled.
        for(Struc s : Struc.INSTANCES)
          {
            PHPTable table = getTable(s);
            for(Attribute a : s.attributes)
              {
                try
                  {
                    table.makeOwnerColumns(a);
                  }
                catch(RuntimeException x)
                  {
                    // A failing attribute is reported with its structure and attribute names
                    // through error.
                    error("Structure "+s.name.singular+", attribute "+a.name.singular+": "+x.getMessage(),x,null);
                  }
              }
          }

        // the create scripts follow the connection, each its own <?php ... ?> block
        out = openTextFile(new File(dir,"init.php"));
        out.println("<?php");
        out.println("include_once 'config.php';");
        out.println("$db=new mysqli($dbHost,$dbUser,$dbPassword,$dbName);");
        out.println("?>");
        for(Struc s : Struc.INSTANCES)
          getTable(s).createTableScript(out);
        out.close();

        out = openTextFile(new File(dir,"nomenclatures.php"));
        out.println("<?php");
        for(Nomenclature n : Nomenclature.INSTANCES)
          getEnum(n).definition(out);
        out.println("?>");
        out.close();

        // all function files first: an applet deployer writes one file at a time
        ArrayList<String> functionFiles = new ArrayList<String>();
        for(Function f : Function.INSTANCES)
          {
            if(f.morphs.size()<=0)
              error("The procedure "+f.name+" is called but has no definition.",null);
            try
              {
                // generate returns the file name that functions.php includes below.
                functionFiles.add(new PHPFunction(this,f).generate());
              }
            catch(RuntimeException x)
              {
                error("Procedure "+f.name+": "+x.getMessage(),x,null);
              }
          }
        out = openTextFile(new File(dir,"functions.php"));
        out.println("<?php");
        for(String n : functionFiles)
          out.println("include_once "+toPHPString(n)+";");
        out.println("?>");
        out.close();

        // The documentation is written last, into doc/.
        new PHPDoc(this,docDir).generate();
      }
  }
