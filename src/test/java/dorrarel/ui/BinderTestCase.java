package dorrarel.ui;

import static org.assertj.swing.edt.GuiActionRunner.execute;

import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.Robot;
import org.assertj.swing.core.matcher.JButtonMatcher;
import org.assertj.swing.finder.JFileChooserFinder;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JFileChooserFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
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
		JFileChooserFinder.findFileChooser().using(robot).selectFiles(dirs).approve();
	}

	protected void choose(File file) {
		JFileChooserFinder.findFileChooser().using(robot).selectFile(file).approve();
	}

	/** Types the name of a file that does not exist yet into a save dialog. */
	protected void saveAs(File file) {
		JFileChooserFixture chooser = JFileChooserFinder.findFileChooser().using(robot);
		chooser.setCurrentDirectory(file.getParentFile());
		chooser.fileNameTextBox().setText(file.getName());
		chooser.approve();
	}

	/** Answers the message that the program shows, and gives it back. */
	protected String answerMessage() {
		JOptionPaneFixture pane = JOptionPaneFinder.findOptionPane().withTimeout(20000).using(robot);
		String message = pane.target().getMessage().toString();
		pane.okButton().click();
		return message;
	}
}
