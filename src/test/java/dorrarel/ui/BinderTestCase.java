package dorrarel.ui;

import static org.assertj.swing.data.TableCell.row;
import static org.assertj.swing.edt.GuiActionRunner.execute;

import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.Robot;
import org.assertj.swing.core.matcher.JButtonMatcher;
import org.assertj.swing.finder.JFileChooserFinder;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JTableFixture;
import org.assertj.swing.timing.Condition;
import org.assertj.swing.timing.Pause;
import org.assertj.swing.fixture.JTextComponentFixture;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import dorrarel.BinderPanel;
import dorrarel.Main;

/**
 * Starts the program as its users do and drives its window. Windows are hidden, never disposed,
 * after each test: disposing the last one ends the JVM.
 */
public abstract class BinderTestCase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected Robot robot;
	protected FrameFixture window;
	protected BinderPanel book;

	@Before
	public void startProgram() {
		robot = BasicRobot.robotWithCurrentAwtHierarchy();
		// Dragging a row needs time for the drag gesture to be seen, under a plain X server too.
		robot.settings().dragDelay(300);
		robot.settings().dropDelay(300);
		// A tooltip that shows up under the pointer would take the drop or the click.
		execute(() -> ToolTipManager.sharedInstance().setEnabled(false));
		Main.main(new String[0]);
		window = findWindow(null);
		book = ((MainFrame) window.target()).getBook();
	}

	@After
	public void hideWindows() {
		execute(() -> {
			for (Frame frame : Frame.getFrames())
				frame.setVisible(false);
		});
		robot.cleanUpWithoutDisposingWindows();
	}

	protected FrameFixture findWindow(Frame other) {
		return WindowFinder.findFrame(new GenericTypeMatcher<MainFrame>(MainFrame.class) {
			protected boolean isMatching(MainFrame frame) {
				return frame.isShowing() && frame != other;
			}
		}).using(robot);
	}

	/** A section folder holding SectionInfo.xml, as an authoring tool leaves it. */
	protected File section(String name, String title, int pages) throws IOException {
		File dir = tmp.newFolder(name + ".section");
		Files.writeString(new File(dir, "SectionInfo.xml").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<plist version=\"1.0\"><dict><key>SectionTitle</key><string>" + title + "</string>"
				+ "<key>Description</key><string>About " + title + "</string>"
				+ "<key>NumberOfPages</key><string>" + pages + "</string>"
				+ "<key>PageSize</key><string>768x1024</string><key>Version</key><string>1.0</string></dict></plist>");
		Files.writeString(new File(dir, "page1.html").toPath(), "<p>" + title + "</p>");
		return dir;
	}

	protected File image(String name, int width, int height) throws IOException {
		File file = new File(tmp.getRoot(), name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** The window's own component of that name. */
	protected <T extends Component> T part(String name) {
		return part(window.target(), name);
	}

	protected <T extends Component> T part(Object owner, String name) {
		try {
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected JTextComponentFixture text(String name) {
		return new JTextComponentFixture(robot, (javax.swing.text.JTextComponent) part(name));
	}

	/** Clicks into the window's own text component first: that gives the window the focus. */
	protected void type(String name, String value) {
		text(name).click().enterText(value);
	}

	protected void click(String button) {
		window.button(JButtonMatcher.withText(button).andShowing()).click();
	}

	protected void addSections(File... dirs) {
		click("+");
		choose(dirs);
	}

	/**
	 * Drags a row onto another with the mouse. The drop reaches the table through the X server
	 * after the robot is done, so this waits until the row has landed.
	 */
	protected void dragRow(JTableFixture table, int from, int to) {
		Object moved = table.valueAt(row(from).column(0));
		table.selectRows(from);
		table.drag(row(from).column(0));
		table.drop(row(to).column(0));
		Pause.pause(new Condition("row " + from + " to land at " + to) {
			public boolean test() {
				return moved.equals(table.valueAt(row(to).column(0)));
			}
		}, 10000);
	}

	/**
	 * Chooses the files in the file chooser that the program shows, as its Open or Save button
	 * does. A robot's click can reach a dialog before the X server shows it, and get lost.
	 */
	protected void choose(File... files) {
		JFileChooser chooser = JFileChooserFinder.findFileChooser().withTimeout(20000).using(robot).target();
		execute(() -> {
			chooser.setSelectedFiles(files);
			chooser.approveSelection();
		});
		robot.waitForIdle();
	}

	/** Answers the message that the program shows, as its OK button does, and gives it back. */
	protected String answerMessage() {
		JOptionPane pane = JOptionPaneFinder.findOptionPane().withTimeout(20000).using(robot).target();
		execute(() -> pane.setValue(JOptionPane.OK_OPTION));
		robot.waitForIdle();
		return pane.getMessage().toString();
	}
}
