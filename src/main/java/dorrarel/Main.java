/*
 * Sets the system look and feel, keeping the default on any failure, then starts the UI on the
 * event thread.
 */
package dorrarel;

import java.awt.EventQueue;
import java.util.ArrayList;

import javax.swing.UIManager;

public class Main {

	static ArrayList openWindows;

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(
				UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception e) {
			//just use default java.
		}

		// Must exist before launch, because AppLauncher adds each new panel to this list.
		openWindows = new ArrayList();
		Main.launch();
	}

	public static void launch() {
		EventQueue.invokeLater(new AppLauncher());
	}

	public static boolean isSingleWindow() {
		if(Main.openWindows.size() == 1)
			return true;
		else
			return false;
	}
}
