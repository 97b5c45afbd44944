/*
 * Generates a PHP-rendered documentation site from the edited chapters. generate writes the
 * stylesheet and reserves the fixed names, writes one page per chapter, then writes begin.php and
 * end.php holding the shared layout and menu, and index.php, which includes the first chapter's
 * page. Each page sets $chapterFile and $chapterTitle before including begin.php, which reads them
 * for the title, heading and menu highlight; HTMLSentenceNormalizer writes the sentences in
 * between.
 */
package renberel.generate.php;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;

import renberel.Main;
import renberel.compile.Noun;
import renberel.edit.ChapterEd;
import renberel.edit.ListEd;
import renberel.edit.SentenceEd;
import renberel.generate.Configuration;
import renberel.parse.Analysis;
import renberel.parse.SentenceNormalizer;

public class PHPDoc {
	private final PHPConfiguration config;
	private final File docDir;
	
	public PHPDoc(PHPConfiguration config,File docDir)
	{
		this.config=config;
		this.docDir=docDir;
	}
	
	/**
	 * Every name already taken in docDir, so a chapter page never gets the name of another chapter
	 * or of a reserved fixed file.
	 */
	private final HashSet<File> files=new HashSet<File>();
	private final HashMap<ChapterEd,File> filesByChapter=new HashMap<ChapterEd, File>();
	
	private File getFile(ChapterEd c) {
		File result=filesByChapter.get(c);
		if(result==null) {
			// Repeated names get a counter from 2: two chapters whose titles give the identifier
			// intro become intro.php and intro_2.php, and one giving index becomes index_2.php
			// because generate reserves index.php first.
			String fn=Noun.makeIdentifier(c.title.getText());
			result=new File(docDir,fn+".php");
			int k=2;
			while(files.contains(result)) {
				result=new File(docDir,fn+"_"+k+".php");
				++k;
			}
			files.add(result);
			filesByChapter.put(c,result);
			return result;
		}else
			return result;
	}
	
	/** Plain text as HTML text. */
	private static String html(String s) {
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped again.
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
	}
	
	public void generate()
		throws Configuration.GenerateException
	{
		File f=new File(docDir,"doc.css");
		files.add(f);
		PrintWriter out=config.openTextFile(f);
		config.generateTextResource(out,"doc/doc.css",new HashMap<>());
		out.close();
		
		File begin=new File(docDir,"begin.php");
		files.add(begin);
		File end=new File(docDir,"end.php");
		files.add(end);
		
		File index=new File(docDir,"index.php");
		files.add(index);
		
		for(ChapterEd c:ChapterEd.INSTANCES) chapter(c);
		
		out=config.openTextFile(begin);
		out.println("<html>");
		// Head
		out.println("<head>");
			out.print("  <title>");
			out.print(html(Main.INSTANCE.getApplicationTitle()));
			out.print(" - <?= htmlspecialchars($chapterTitle) ?></title>");
			out.println("  <link rel=\"stylesheet\" href=\"doc.css\" />");
			out.println("  <script>");
			out.println("  function adapt() {");
			out.println("    document.getElementById('menu').style.paddingTop=10+document.body.scrollTop;");
			out.println("  }");
			out.println("  </script>");
		out.println("</head>");
		// Body
		out.println("<body onScroll=\"adapt()\"><table border=\"0\" id=\"all\"><tr>");
		// Menu
		out.println("  <td valign=\"top\" id=\"menu\">");
		out.print("    <div id=\"logo\">");
		out.print(html(Main.INSTANCE.getApplicationTitle()));
		out.println("</div>");
		// getFile returns the name cached when the chapter page was written, so links match the
		// pages; the PHP test marks the link of the page that included this file.
		for(ChapterEd c:ChapterEd.INSTANCES) {
			f=getFile(c);
			out.print("<a href=\"");
			out.print(f.getName());
			out.print("\" <?= $chapterFile==");
			out.print(PHPConfiguration.toPHPString(f.getName()));
			out.print(" ? 'class=\"current\"' : '' ?>>");
			out.print(html(c.title.getText()));
			out.println("</a>");
		}
		out.println("  </td>");
		// Content
		out.println("  <td valign=\"top\" id=\"content\">");
		out.println("    <h1><?= htmlspecialchars($chapterTitle) ?></h1>");
		out.close();
		
		out=config.openTextFile(end);
		out.println("  </td>");
		out.println("</tr></table></body>");
		out.println("</html>");
		out.close();
		
		out=config.openTextFile(index);
		out.println("<?php");
		out.print("include_once ");
		// Needs at least one chapter; with none, get(0) throws.
		out.print(PHPConfiguration.toPHPString(getFile(ChapterEd.INSTANCES.get(0)).getName()));
		out.println(";");
		out.println("?>");
		out.close();
	}
	
	private void chapter(ChapterEd c)
		throws Configuration.GenerateException
	{
		File f=getFile(c);
		PrintWriter out=config.openTextFile(f);
		out.println("<?php");
		out.print("$chapterFile=");
		out.print(PHPConfiguration.toPHPString(f.getName()));
		out.println(";");
		out.print("$chapterTitle=");
		out.print(PHPConfiguration.toPHPString(c.title.getText()));
		out.println(";");
		out.println("include_once 'begin.php';");
		out.println("?>");
		int n=c.getSentenceCount();
		for(int i=0;i<n;i++)
			new HTMLSentenceNormalizer(out,c.getSentenceAt(i));
		out.println("<?php");
		out.println("include_once 'end.php';");
		out.println("?>");
		out.close();
	}
	
	/**
	 * Receives a sentence's normalized text through SentenceNormalizer callbacks and writes it as
	 * HTML, with nested lists as ul elements when withNL is set, or inline otherwise.
	 */
	private class HTMLSentenceNormalizer extends SentenceNormalizer {
		private final PrintWriter out;
		
		public HTMLSentenceNormalizer(PrintWriter out,SentenceEd s)
		{
			super(s.getFirstListSeparator(),true);
			this.out=out;
			out.print("<div class=\"sentence\">");
			// Starting at 1 puts a sentence's outermost list at indent 2: the outer two list
			// levels use the other separator (';' when firstListSeparator is ','), the next two
			// use firstListSeparator, repeating every four.
			indent++;
			s.appendNormalized(this);
			// The period ends the sentence and closes every li and ul that lists left open.
			closeLis('.');
			out.println("</div>");
		}
		
		@Override
		public void append(char c)
		{
			out.print(c);
		}
		
		/**
		 * Sentence text is written as HTML text, so that a string such as "<?= x" stays text.
		 */
		@Override
		public void append(String s)
		{
			out.print(html(s));
		}
		
		/**
		 * Splits at each newline with a br after it, e.g. 'a', newline, newline, 'b' gives a, br,
		 * an empty line, br, b; a trailing newline leaves a br and no empty line.
		 */
		@Override
		public void appendMultiline(String s)
		{
			int len=s.length();
			int i,j;
			i=0;
			j=s.indexOf('\n',i);
			while(i<len)
			{
				if(j<0)
				{
					appendLine(s.substring(i));
					j=len;
				}
				else
				{
					appendLine(s.substring(i,j));
					out.println("<br />");
				}
				i=j+1;
				j=s.indexOf('\n',i);
			}
		}
		
		/**
		 * Leading spaces count 1 and tabs 4 toward a padding in ch units, e.g. a tab and two
		 * spaces before x give padding-left:6ch around x; a whitespace-only line prints nothing.
		 */
		private void appendLine(String s)
		{
			int idt=0;
			int len=s.length();
			for(int i=0;i<len;i++)
			{
				if(s.charAt(i)==' ') ++idt;
				else if(s.charAt(i)=='\t') idt+=4;
				else
				{
					if(idt>0)
					{
						out.print("<span style=\"padding-left:");
						out.print(idt);
						out.print("ch;\">");
					}
					
					append(s.substring(i));
					
					if(idt>0) out.print("</span>");
					
					return;
				}
			}
		}
		
		@Override
		public void append(int i)
		{
			out.print(i);
		}
		
		@Override
		public void append(Analysis[] list,boolean needsComma)
		{
			if(list.length==1)
			{
				if(needsComma) out.print(", ");
				else out.print(' ');
				append(list[0]);
				return;
			}
			
			indent++;
			char sep=(indent%4)<2 ? firstListSeparator
				: firstListSeparator==','? ';'
				: ',';
			append(':');
			if(withNL)
			{
				out.println();
				out.print("<ul class=\"level_");
				out.print(indent%4);
				out.println("\">");
				for(int i=0;i<list.length-1;i++)
				{
					out.print("<li>");
					append(list[i]);
					closeLis(sep);
					out.println("</li>");
				}
				out.print("<li>");
				append(list[list.length-1]);
				// The last li stays open so that the closing separator printed by closeLis lands
				// inside it; liCount records it.
				liCount+=1;
			}
			else
			{
				for(int i=0;i<list.length;i++)
				{
					if(i>0) out.print(sep);
					out.print(' ');
					append(list[i]);
				}
			}
			indent--;
			if(indent<=0) closeLis(firstListSeparator);
		}
		
		/**
		 * Current list nesting depth; selects the separator and, for Analysis lists, the level_
		 * class as indent mod 4.
		 */
		private int indent=0;
		
		@Override
		public void append(ListEd<?,?> list,boolean needsComma)
		{
			if(list.getElementCount()==1)
			{
				if(needsComma) out.print(", ");
				else out.print(' ');
				append(list.getElementAt(0));
				return;
			}
			
			indent++;
			char sep=(indent%4)<2 ? firstListSeparator
				: firstListSeparator==','? ';'
				: ',';
			append(':');
			if(withNL)
			{
				out.println();
				out.print("<ul>");
				int n=list.getElementCount()-1;
				for(int i=0;i<n;i++)
				{
					out.print("<li>");
					append(list.getElementAt(i));
					closeLis(sep);
					out.println("</li>");
				}
				out.print("<li>");
				append(list.getElementAt(list.getElementCount()-1));
				liCount+=1;
			}
			else
			{	
				boolean first=true;
				int n=list.getElementCount();
				for(int i=0;i<n;i++)
				{
					if(first) first=false;
					else out.print(sep);
					out.print(' ');
					append(list.getElementAt(i));
				}
			}
			indent--;
			if(indent<=0) closeLis(firstListSeparator);
		}
		
		/**
		 * Number of li elements, each with its ul, still open; closeLis prints the separator and
		 * then closes them all together.
		 */
		private int liCount=0;
		private void closeLis(char sep)
		{
			out.print(sep);
			while(liCount>0)
			{
				out.println("</li>");
				out.println("</ul>");
				liCount--;
			}
		}
	}
}
