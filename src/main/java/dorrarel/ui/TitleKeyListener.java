/*
 * On each key release, shows the length of the main frame's section description text against a
 * limit of 20 and colours the count label black or red. It stores no text.
 */
package dorrarel.ui;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class TitleKeyListener implements KeyListener {
	private MainFrame parent;

	TitleKeyListener(MainFrame parent) {
		this.parent = parent;
	}

	public final void keyTyped(KeyEvent e){}
	public final void keyReleased(KeyEvent e){
		parent.descriptionCountLabel.setText("( " + parent.sectionDescriptionArea.getText().length() + " / 20 )");
		if(parent.sectionDescriptionArea.getText().length() <= 20)
			parent.descriptionCountLabel.setForeground(Color.black);
		else
			parent.descriptionCountLabel.setForeground(Color.RED);

	}

	public final void keyPressed(KeyEvent e){}
}
