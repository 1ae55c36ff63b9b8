/*
 * A table whose tooltip is the description of the row under the mouse. No tooltip appears off the
 * rows or when any runtime exception occurs, such as a model that is not a BookTableModel.
 */
package dorrarel.ui;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import dorrarel.table.BookTableModel;

final class DescriptionTable extends JTable {
	DescriptionTable(MainFrame parent, TableModel model) {
		super(model);
	}

	public final String getToolTipText(MouseEvent event) {
		String result = null;
		int rowIndex = rowAtPoint(event.getPoint());
		try {
			if (rowIndex >= 0) {
				result = ((BookTableModel)getModel()).getRow(rowIndex).getDescription();
			}
		}
		catch (RuntimeException e) {}
		return result;
	}
}
