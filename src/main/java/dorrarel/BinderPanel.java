/*
 * Holds the book's sections (SectionData) and table-of-contents entries (TocData) in raw lists
 * that other classes read and replace directly. Constructing it opens a MainFrame bound to this
 * panel and hides the panel itself. getPageCount and getTocRows derive totals and table rows from
 * those lists.
 */
package dorrarel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;

import dorrarel.data.SectionData;
import dorrarel.data.TocData;
import dorrarel.ui.MainFrame;

public final class BinderPanel extends JPanel {

	public ArrayList sections = new ArrayList();
	public ArrayList toc = new ArrayList();

	public BinderPanel() {
		MainFrame f = new MainFrame("mbook Binder",this);
		f.setVisible(true);
		this.setVisible(false);
	}



	public final int getPageCount() {
		int result = 0;

		// An empty list gives 0; parseInt throws NumberFormatException when a page count string is
		// not an integer.
		Iterator itr = sections.iterator();
		while(itr.hasNext()) {
			SectionData data = (SectionData)itr.next();
			result += Integer.parseInt(data.getNumberOfPages());
		}

		return result;
	}

	// TODO : SectionData, TocDataには適切なカプセル化が必要
	public final ArrayList getTocRows() {
		ArrayList result = new ArrayList();

		Iterator itr = this.toc.iterator();
		while(itr.hasNext()) {
			TocData entry = (TocData)itr.next();
			// Each entry gets its own map, so every row is independent.
			HashMap map = new HashMap();
			map.put("Title",entry.getTitle());
			map.put("SectionName",entry.getSectionName());
			map.put("PageNo",entry.getPageIndex());
			map.put("Description",entry.getDescription());
			result.add(map);
		}

		return result;
	}
}
