/*
 * Builds the column layout of one SQL table and writes a PHP script that creates it. The
 * constructor adds five fixed columns. getOwnerColumn then adds at most one column per attribute
 * on its first request, and caches the outcome, null included. Columns are kept in insertion
 * order, which sets their order in the CREATE TABLE text, and by name, which keeps names unique.
 * Columns must therefore be requested through getOwnerColumn or makeOwnerColumns before
 * createTableScript is called.
 */
package renberel.generate.php;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import renberel.compile.types.Attribute;
import renberel.compile.types.Nomenclature;
import renberel.compile.types.Type;

public class PHPTable
  {
    public final PHPConfiguration configuration;
    public final String name;
    private final ArrayList<PHPColumn> columns;
    private final HashMap<String,PHPColumn> columnsByName;
    // owner column per attribute, null if the attribute gets none
    private final HashMap<Attribute,PHPColumn> ownerColumns;

    public PHPTable(PHPConfiguration configuration, String name)
      {
        this.columns = new ArrayList<PHPColumn>();
        this.columnsByName = new HashMap<String,PHPColumn>();
        this.ownerColumns = new HashMap<Attribute,PHPColumn>();
        this.configuration = configuration;
        this.name = name;
        // These fixed columns take their names first, so an attribute named ordering later gets
        // the column ordering_2.
        addColumn(new PHPColumn("id","INTEGER NOT NULL AUTO_INCREMENT"));
        addColumn(new PHPColumn("owner_table","VARCHAR(30)"));
        addColumn(new PHPColumn("owner_id","INTEGER"));
        addColumn(new PHPColumn("owner_attribute","VARCHAR(30)"));
        addColumn(new PHPColumn("ordering","INTEGER"));
      }
    
    /**
     * Every column goes through here so that the ordered list and the name index stay in step.
     */
    private void addColumn(PHPColumn col)
      {
        this.columns.add(col);
        this.columnsByName.put(col.name,col);
      }
    
    /**
     * Creates the attribute's column on the first call and returns the cached entry afterwards. A
     * null answer is cached too, so later calls for that attribute return null without checking it
     * again.
     */
    public PHPColumn getOwnerColumn(Attribute attribute)
      {
        if(!this.ownerColumns.containsKey(attribute))
          {
            Boolean isList = attribute.getIsList();
            // An attribute whose list flag or owned type is unknown gets no column, and that
            // outcome is stored.
            if(isList==null)
              {
                this.ownerColumns.put(attribute,null);
                return(null);
              }
            Type owned = attribute.getOwned();
            if(owned==null)
              {
                this.ownerColumns.put(attribute,null);
                return(null);
              }
            if(isList)
              {
                switch(owned.kind)
                  {
                    case NOMENCLATURE:
                      {
                        // List columns use the plural name with spaces turned into underscores: a
                        // plural "first names" gives first_names, and if that is taken,
                        // first_names_2, then first_names_3.
                        String cn = attribute.name.plural.replace(' ','_');
                        Nomenclature n = (Nomenclature)owned;
                        PHPEnum e = configuration.getEnum(n);
                        // Without an enum in the configuration for this nomenclature, no column is
                        // made.
                        if(e==null)
                          {
                            this.ownerColumns.put(attribute,null);
                            return(null);
                          }
                        // make the column name unique with suffixes "_2", "_3", ...
                        int k = 2;
                        while(this.columnsByName.containsKey(cn))
                          {
                            cn = attribute.name.plural.replace(' ','_')+"_"+k;
                            k+=1;
                          }
                        PHPColumn result = PHPColumn.createList(cn,owned,configuration);
                        addColumn(result);
                        this.ownerColumns.put(attribute,result);
                        return(result);
                      }
                    case SIMPLE_TYPE:
                      {
                        String cn = attribute.name.plural.replace(' ','_');
                        int k = 2;
                        while(this.columnsByName.containsKey(cn))
                          {
                            cn = attribute.name.plural.replace(' ','_')+"_"+k;
                            k+=1;
                          }
                        PHPColumn result = PHPColumn.createList(cn,owned,configuration);
                        // A null result is not added to the table but is still cached for the
                        // attribute.
                        if(result != null) addColumn(result);
                        this.ownerColumns.put(attribute,result);
                        return(result);
                      }
                    case STRUC:
                      {
                        // no owner column expected here
                        this.ownerColumns.put(attribute,null);
                        return(null);
                      }
                    // Any other kind stops generation with an exception, and nothing is cached for
                    // the attribute.
                    default:
                      throw new RuntimeException("Unknown TypeKind "+owned.kind.name());
                  }
              }
            // not a list:
              {
                // Single-valued attributes use the singular name, made unique the same way as list
                // names.
                String cn = attribute.name.singular.replace(' ','_');
                int k = 2;
                while(this.columnsByName.containsKey(cn))
                  {
                    cn = attribute.name.singular.replace(' ','_')+"_"+k;
                    k+=1;
                  }
                PHPColumn result = null;
                // The two file-name attributes get a fixed VARCHAR(255) column instead of one
                // derived from the owned type.
                if(attribute==Attribute.FILES_FILENAME
                || attribute==Attribute.IMAGES_FILENAME)
                  result = new PHPColumn(cn,"VARCHAR(255)");
                else result = PHPColumn.createSingle(cn,owned,configuration);
                if(result != null) addColumn(result);
                this.ownerColumns.put(attribute,result);
                return(result);
              }
          }
        // found it:
        return(this.ownerColumns.get(attribute));
      }

    // create if not exists:
    public void makeOwnerColumns(Attribute attribute)
      {
        getOwnerColumn(attribute);
      }
    
    /**
     * Writes a PHP block that runs CREATE TABLE through $db and echoes a confirmation. Column
     * definitions come first, in insertion order, followed by the primary key on id and an index
     * over the four owner columns.
     */
    public void createTableScript(PrintWriter out)
      {
        out.println("<?php");
        out.println("$db->query(\"CREATE TABLE "+this.name+"(");
        Iterator<PHPColumn> it = this.columns.iterator();
        while(it.hasNext())
          {
            PHPColumn col = it.next();
            col.createColumnScript(out);
          }
        out.println("  PRIMARY KEY(id),");
        out.println("  KEY owneds(owner_table,owner_id,owner_attribute,ordering)");
        out.println(")\");");
        out.println("echo \"table "+this.name+" created<br />\\n\";");
        out.println("?>");
      }
  }
