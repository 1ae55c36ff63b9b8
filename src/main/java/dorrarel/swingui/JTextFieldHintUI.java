/*
 * Paints a hint string in a chosen colour over an empty, unfocused text field, after the normal
 * painting. The UI listens for focus changes on its own field and repaints it, so the hint shows
 * and hides as focus moves.
 */
package dorrarel.swingui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

public class JTextFieldHintUI extends BasicTextFieldUI implements
		FocusListener {

	private String hintText;

	private Color hintColor;

	public JTextFieldHintUI(final String hintText, final Color hintColor) {
		this.hintText = hintText;
		this.hintColor = hintColor;
	}

	private void repaintComponent() {
		if (this.getComponent() != null) {
			this.getComponent().repaint();
		}
	}

	@Override
	protected void paintSafely(final Graphics graphics) {
		super.paintSafely(graphics);
		JTextComponent component = this.getComponent();

		// Draw the hint only while the field is empty and unfocused
		if ((component.getText().length() == 0) && (!component.hasFocus())) {
			graphics.setColor(this.hintColor);

			// Uses the font size to centre the text vertically: a 24-pixel field with a 12-point
			// font gives padding 6 and a baseline at 24 - 6 - 3 = 15.
			final int padding = ((component.getHeight()) - component.getFont()
					.getSize()) / 2;

			graphics.drawString(this.hintText, 3, component.getHeight()
					- padding - 3);
		}
	}

	@Override
	public void focusGained(final FocusEvent event) {
		this.repaintComponent();
	}

	@Override
	public void focusLost(final FocusEvent event) {
		this.repaintComponent();
	}

	@Override
	public void installListeners() {
		super.installListeners();
		// Without this listener, a focus change would not trigger a repaint, so the hint would not
		// update until the next repaint.
		this.getComponent().addFocusListener(this);
	}

	@Override
	public void uninstallListeners() {
		super.uninstallListeners();
		this.getComponent().removeFocusListener(this);
	}

}
