/*
 * After each key release in the TOC editor's description area, shows the character count against a
 * limit of 20 and turns it red when over. Only text within the limit is copied to the selected
 * row, and nothing is stored while selectedIndex is -1.
 */
package dorrarel.ui;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class DescriptionKeyListener implements KeyListener {
	private TocEditor parent;

	DescriptionKeyListener(TocEditor parent) {
		this.parent = parent;
	}

	public final void keyTyped(KeyEvent e){}
	public final void keyReleased(KeyEvent e){
		this.parent.countLabel.setText("( " + parent.descriptionArea.getText().length() + " / 20)");
		if(parent.descriptionArea.getText().length() <= 20) {
			parent.countLabel.setForeground(Color.black);
			if(parent.selectedIndex != -1)
				parent.tocModel.getRow(parent.selectedIndex).setDescription(parent.descriptionArea.getText());
		}
		else
			parent.countLabel.setForeground(Color.RED);

	}

	public final void keyPressed(KeyEvent e){}
}
