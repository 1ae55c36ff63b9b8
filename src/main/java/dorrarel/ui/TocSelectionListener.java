/*
 * Keeps the TOC editor's selectedIndex, description text and count label in step with the table
 * selection, and prints each event to standard output. While the selection is adjusting it uses
 * the event's first index. Once the selection settles it uses the table's selected row and changes
 * nothing if no row is selected.
 */
package dorrarel.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TocSelectionListener implements ListSelectionListener {
	private TocEditor parent;

	TocSelectionListener(TocEditor parent) {
		this.parent = parent;
	}

	public final void valueChanged(ListSelectionEvent e) {

		System.out.println(parent.table.getSelectedRow() + " " + e.getFirstIndex() + " " + e.getLastIndex() + " " + e.getValueIsAdjusting());
		if(e.getValueIsAdjusting()) {
			// The first index is the lowest row whose selection may have changed, which need not
			// be the row now selected.
			this.parent.selectedIndex = e.getFirstIndex();
			this.parent.descriptionArea.setText(
				this.parent.tocModel.getRow(this.parent.selectedIndex).getDescription()
			);
			this.parent.countLabel.setText("( " + parent.descriptionArea.getText().length() + " / 20)");
		}
		else {
			if(parent.table.getSelectedRow() != -1) {
				this.parent.selectedIndex = this.parent.table.getSelectedRow();
				this.parent.descriptionArea.setText(
					this.parent.tocModel.getRow(this.parent.selectedIndex).getDescription()
				);
				this.parent.countLabel.setText("( " + parent.descriptionArea.getText().length() + " / 20)");
			}
		}
	}
}
