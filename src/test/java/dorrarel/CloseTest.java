/*
 * Starts the program in a JVM of its own, closes its window with a WINDOW_CLOSING event, and
 * expects the process to end by itself with status zero.
 */
package dorrarel;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CloseTest {

	/** Runs in a JVM of its own: starts the program, then closes its only window. */
	public static void main(String[] args) throws Exception {
		Main.main(args);
		Frame window = null;
		// Polls every 100 ms for a showing frame, with no limit of its own; the test's 60-second
		// wait bounds it.
		while (window == null) {
			Thread.sleep(100);
			for (Frame frame : Frame.getFrames())
				if (frame.isShowing())
					window = frame;
		}
		Frame shown = window;
		EventQueue.invokeAndWait(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));
		// If the close has not ended the JVM within ten seconds, status 3 makes the isZero check
		// fail.
		Thread.sleep(10000);
		System.exit(3);
	}

	@Test
	public void closingTheOnlyWindowEndsTheProgram() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process program = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), CloseTest.class.getName())
				.inheritIO().start();
		assertThat(program.waitFor(60, TimeUnit.SECONDS)).isTrue();
		assertThat(program.exitValue()).isZero();
	}
}
