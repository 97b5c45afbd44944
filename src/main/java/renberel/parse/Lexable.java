package renberel.parse;

import javax.swing.JComponent;

public abstract interface Lexable
  {
    public void lex();

    public static class Utils
      {
        /**
         * If c is Lexable and onlyChildren is false, only c is lexed and its children are not
         * visited. Otherwise the children are searched, and each child must be a JComponent or the
         * cast fails.
         */
        public static void lex(JComponent c, boolean onlyChildren)
          {
            if(!onlyChildren && (c instanceof Lexable))
              ((Lexable)c).lex();
            else
              {
                for(int i=0;i<c.getComponentCount();i+=1)
                  lex((JComponent)c.getComponent(i),false);
              }
          }

        /**
         * finds position of " closing a string in t, searching after \a start and before \a len
         * 
         * \param t -- text
         * \param start -- position of " opening the string
         * \param len -- ending position for search
         * \param allowPlaceholding -- braced placeholders can be contained, which are skipped correctly
         * \return position of closing " in the string, or len if not found
         */  
        public static int findStringEnd(String t, int start, int len, boolean allowPlaceholding)
          {
            // This starts at start+1, so charAt(result-1) is never below start. A quote after a
            // backslash does not end the string.
            for(int result=start+1; result<len; result+=1)
              {
                if(t.charAt(result)=='"' && t.charAt(result-1)!='\\')
                  return result;
                if(allowPlaceholding
                   && t.charAt(result)=='{' && t.charAt(result-1)!='\\')
                  result = findBraceEnd(t,result,len);
              }
            return len;
          }

        /**
         * find closing brace for an opening brace, starting at \a start
         * strings in this text will be skipped.
         * \param t -- text
         * \param start -- position of opening brace
         * \param len -- ending position for search
         * \return -- position of closing brace, or len if not found
         */
        public static int findBraceEnd(String t, int start, int len)
          {
            // The first '}' that is not inside a string closes the brace. A nested '{' is not
            // counted, so "{a{b}c}" closes at the first '}'.
            for(int result=start+1; result<len; result+=1)
              {
                if(t.charAt(result)=='}')
                  return result;
                if(t.charAt(result)=='"')
                  result = findStringEnd(t,result,len,true);
              }
            return len;
          }        
      }
  }
