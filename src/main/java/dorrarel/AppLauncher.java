/*
 * Builds a BinderPanel, records it among the open windows, then shows it.
 */
package dorrarel;

final class AppLauncher implements Runnable {

	public final void run() {
		BinderPanel panel = new BinderPanel();
		Main.openWindows.add(panel);
		panel.setVisible(true);
	}
}
