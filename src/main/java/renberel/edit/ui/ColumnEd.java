/*
 * Edits one table column as a one-line sentence: "a", optional vertical and horizontal alignment,
 * an optional header name, "column", and a column-kind choice. These four sub-editors are saved,
 * loaded and normalized in one fixed order, and the TableView.Column getters read their choices.
 * The kind choice decides whether the content expression or the can list is reported and walked by
 * createStructures, solveNames and loadFrom. Alignment changes call alignChanged, which shows or
 * removes an " aligned " label.
 */
package renberel.edit.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.ui.TableView;
import renberel.edit.AlternativeEd;
import renberel.edit.EdImpl;
import renberel.edit.ListEd;
import renberel.edit.NameEd;
import renberel.edit.OptionalEd;
import renberel.edit.Version;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.ui.CanAn;
import renberel.parse.ui.TableViewAn;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public class ColumnEd extends EdImpl implements TableView.Column {

	//
	// Constructor
	//

	public ColumnEd() {
		// Children are added in sentence order; alignChanged later inserts its label by position
		// right after halign, so halign must stay in this parent.
		super (EasyLayout.X);
		add (new EasyLabel ("a"));
		add (valign);
		add (halign);
		add (header);
		add (new EasyLabel (" column "));
		add (columnKind);
	}
	
	@Override
	public void save(PrintWriter out) {
		// This order must match load exactly, since each sub-editor reads back the lines its
		// counterpart wrote.
		valign.save (out);
		halign.save (out);
		header.save (out);
		columnKind.save(out);
	}

	@Override
	public void load(BufferedReader in, Version version) throws IOException {
		valign.load (in, version);
		halign.load (in, version);
		header.load(in, version);
		columnKind.load(in, version);
	}

	// 
	// Alignment
	//
		
	final private AlternativeEd<ColumnEd,VAlign> valign = new AlternativeEd<ColumnEd,VAlign> (null){

		@Override
		protected ColumnEd getOwner() {
			return ColumnEd.this;
		}

		@Override
		protected boolean canChooseNull() {
			return true;
		}

		@Override
		protected String getChooseTextForNull() {
			return "default (middle)";
		}

		@Override
		public void setChosen(VAlign chosen) {
			// Only a real change reaches alignChanged, so choosing the current value again does
			// not insert the label again.
			if (getChosen() != chosen) {
				super.setChosen(chosen);
				ColumnEd.this.alignChanged();
			}
		}

		@Override
		protected VAlign[] getOptions() {
			return VAlign.values();
		}
	
	};
	
	final private AlternativeEd<ColumnEd,HAlign> halign = new AlternativeEd<ColumnEd,HAlign> (null){

		@Override
		protected ColumnEd getOwner() {
			return ColumnEd.this;
		}

		@Override
		protected boolean canChooseNull() {
			return true;
		}

		@Override
		protected String getChooseTextForNull() {
			return "default (left)";
		}

		@Override
		public void setChosen(HAlign chosen) {
			if (getChosen() != chosen) {
				super.setChosen(chosen);
				ColumnEd.this.alignChanged();
			}
		}

		@Override
		protected HAlign[] getOptions() {
			return HAlign.values();
		}
		
		@Override
		public void appendNormalized(SentenceNormalizer buf) {
			// A null choice (the left default) writes nothing; otherwise the trimmed display text
			// of the chosen value's delegate is written.
			if (getChosen() != null) {
				buf.append(getChosen().getDelegate().displayText.trim());
			}
		}
	};
	
	@Override public VAlign getValign() {return valign.getChosen();}
	
	@Override public HAlign getHalign() {return halign.getChosen();}
		
	private EasyLabel alignLabel = null;
	
	void alignChanged() {
		// With both choices null the sentence needs no " aligned " word, so a shown label is
		// detached; otherwise one lazily created label is reused and placed right after halign.
		if (valign.getChosen() == null && halign.getChosen() == null) {
			// There is no need to have an alignment at all.
			if (alignLabel != null && alignLabel.getParent() != null) {
				alignLabel.getParent().remove (alignLabel);
			}
		} else {
			// There is a need to have an alignment.
			if (alignLabel == null) {
				alignLabel = new EasyLabel (" aligned ");
			}
			halign.getParent()
				.add (alignLabel, EasyLayout.indexInParent (halign) + 1);
		}
	}
	
	final private OptionalEd.ComponentOptionalEd<NameEd> header = new OptionalEd.ComponentOptionalEd<NameEd>() {

		@Override
		protected NameEd makeComponent() {
			return new NameEd();
		}
		
		@Override
		public void appendNormalized(SentenceNormalizer buf) {
			// A present header gets a leading space to separate it from the alignment or the
			// leading 'a'.
			if (getPresent()) {
				buf.append(' ');
			}
			super.appendNormalized(buf);
		}
	};
	
	@Override public String getHeader() {return header.getPresent() ? header.getComponent().getNormalized() : null;}
	
	public FreeExpressionEd content = null;
	/**
	 * Only a CONTENT column reports its expression; any other kind, or no kind, gives null.
	 */
	@Override
	public FreeExpressionEd getContent() {return columnKind.getChosen() == TableView.Column.ColumnKind.CONTENT ? content : null;}
	
	public ListEd<CanAn,CanEd> cans = null;
	
	@Override public int getCanCount() {
		// Any kind but CANS reports zero cans, so callers that stop at getCanCount do not call
		// getCanAt.
		return columnKind.getChosen() == TableView.Column.ColumnKind.CANS ?
				cans.getElementCount()
				: 0;
	}
	@Override public CanEd getCanAt(int index) {return cans.getElementAt(index);}
	
	private final AlternativeEd<ColumnEd, ColumnKind> columnKind = new AlternativeEd<ColumnEd, ColumnKind>(null) {

		@Override
		protected ColumnEd getOwner() {
			return ColumnEd.this;
		}

		@Override
		protected ColumnKind[] getOptions() {
			return ColumnKind.values();
		}
		
		@Override
		protected String getDisplayTextForNull() {
			return "«please choose»";
		}
		
		@Override
		public void appendNormalized(SentenceNormalizer buf) {
			if (getChosen() == null) {
				buf.append("«missing column content»");
			} else {
				super.appendNormalized(buf);
			}
		}
	};
	
	@Override public ColumnKind getColumnKind() {return columnKind.getChosen();}
	
	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		// Example: valign alone gives "a<v> aligned", both give "a<v>-<h> aligned", halign alone
		// gives "a <h> aligned".
		buf.append ('a');
		if (valign.getChosen() != null) {
			buf.append(valign);
		}
		if (halign.getChosen() != null) {
			buf.append (valign.getChosen() == null ? ' ': '-');
			buf.append (halign);
		}
		if (valign.getChosen() != null || halign.getChosen() != null) {
			buf.append (" aligned");
		}
		buf.append (header);
		buf.append (" column ");
		buf.append (columnKind);
	}

	
	public boolean createStructures(PagePartEd pagePart, TableSeeEd table) {
		boolean result = false;
		// No kind gives false and CONTENT gives true; CANS gives true if any can reports true, and
		// the loop visits every can instead of stopping at the first true.
		if (columnKind.getChosen() != null)
		{
			switch (columnKind.getChosen()) {
			case CONTENT: {
				result = true;
				break;
			}
			case CANS: {
				int n = cans.getElementCount();
				for (int i = 0; i < n; ++i) {
					if (cans.getElementAt(i).createStructures(pagePart)) {
						result = true;
					}
				}
				break;
			}
			default:
				throw new RuntimeException ("Unknown ColumnKind: " + columnKind.getChosen().name());
			}
		}
		return result;
	}
	public boolean solveNames(int trial) {
		boolean result = false;
		if (columnKind.getChosen() != null)
		{
			switch (columnKind.getChosen()) {
			case CONTENT: {
				result = false;
				break;
			}
			case CANS: {
				// Each can receives its predecessor (null for the first); the result is true if
				// any can's solveNames returns true.
				CanEd prev = null;
				int n = cans.getElementCount();
				for (int i = 0; i < n; ++i) {
					CanEd c = cans.getElementAt(i);
					if (c.solveNames(trial, prev)) {
						result = true;
					}
					prev = c;
				}
				break;
			}
			default:
				throw new RuntimeException ("Unknown ColumnKind: " + columnKind.getChosen().name());
			}
		}
		return result;
	}

	public void loadFrom(TableViewAn.ColumnAn an) {
		// These go through the overridden setChosen, so the aligned label follows the loaded
		// alignment.
		valign.setChosen(an.getValign());
		halign.setChosen(an.getHalign());
		if (an.getHeader() == null) {
			header.setPresent(false);
		} else {
			header.setPresent(true);
			header.getComponent().setText(an.getHeader());
		}
		columnKind.setChosen(an.getColumnKind());
		// Only the sub-editor matching the loaded kind is filled; any other kind throws.
		switch (an.getColumnKind()) {
		case CONTENT:
			content.loadFrom (an.getContent());
			break;
		case CANS:
			cans.loadFrom(an.getCans());
			break;
		default:
			throw new RuntimeException ("Unknown ColumnKind: " + an.getColumnKind().name());
		}
	}
}
