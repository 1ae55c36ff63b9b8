package dorrarel.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class RowSelectionListener implements ListSelectionListener {
	private MainFrame parent;

	RowSelectionListener(MainFrame parent) {
		this.parent = parent;
	}

	/**
	 * Editing stays off while the selection is still adjusting or empty, so only a settled row
	 * becomes selectedSection.
	 */
	public final void valueChanged(ListSelectionEvent e) {
		int selectedRow = parent.sectionTable.getSelectedRow();
		if(e.getValueIsAdjusting() || selectedRow == -1) {
			parent.setEditingEnabled(false);
		}
		else {
			parent.setEditingEnabled(true);
			parent.selectedSection = parent.tableModel.getRow(selectedRow);
			this.parent.showSection(this.parent.selectedSection);
		}
	}
}
