/*
 * Walks a Swing component tree and parses each Parseable found. A Parseable is not descended into,
 * and onlyChildren skips the root itself.
 */
package renberel.parse;

import javax.swing.JComponent;

public abstract interface Parseable
  {
    public abstract void parse();
    
    public static class Utils
      {
        public static void parse(JComponent c, boolean onlyChildren)
          {
            if(!onlyChildren && (c instanceof Parseable))
              ((Parseable)c).parse();
            else
              {
                int n = c.getComponentCount();
                for(int i=0;i<n;i+=1)
                  parse((JComponent)c.getComponent(i),false);
              }
          }
      }
  }
