/*
 * Builds the main editing window and handles every command in it. A section table with an editor
 * for the selected section fills the centre, and a tabbed Book Info / Options area sits on the
 * east side. All buttons and File menu items report to the single actionPerformed method on this
 * frame, which tells them apart by their source object. The frame, the table model and the
 * exporter all share one book object, whose sections and toc lists openBind replaces when a .bind
 * property list is loaded. makeBindDict reads the same keys back out of the widgets, both for Save
 * .bind and for the settings passed to BookExporter. The section editor starts disabled, and Apply
 * works on whatever selectedSection holds, so a section must be selected before its changes can be
 * applied.
 */
package dorrarel.ui;

import binder.file.io.BookArchiver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.basic.BasicTextFieldUI;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import dorrarel.BinderPanel;
import dorrarel.Main;
import dorrarel.data.BinderFileChooser;
import dorrarel.data.ExportMode;
import dorrarel.data.SectionData;
import dorrarel.data.SectionField;
import dorrarel.data.TocData;
import dorrarel.swingui.JTextFieldHintUI;
import dorrarel.table.BookExporter;
import dorrarel.table.BookTableModel;
import dorrarel.table.RowTransferHandler;

/**
 * このクラスは、アプリケーションのメイン画面です。
 */

public class MainFrame extends JFrame implements ActionListener {

	// .bindファイルのメニュー
	private JMenuItem newBindItem;
	private JMenuItem openBindItem;
	private JMenuItem saveBindItem;

	// セクション情報パネル
	private JPanel sectionPanel;
	private JScrollPane tableScrollPane;
	/**
	 * Package-private, like tableModel, the editor widgets and selectedSection, so classes in this
	 * package that receive the frame can reach them directly.
	 */
	JTable sectionTable;
	/**
	 * Built on the same book object this frame holds, so updateCounts reads its totals from the
	 * book rather than from the table model.
	 */
	BookTableModel tableModel;
	private JButton addButton;
	private JButton removeButton;
	private JButton sortButton;
	private JLabel pagesLabel;
	/**
	 * Read-only display; only updateCounts writes to it, after adding rows, removing rows or
	 * loading a .bind.
	 */
	private JTextField pagesField;
	private JLabel sectionsLabel;
	private JTextField sectionsField;
	private JLabel sectionInfoLabel;
	/**
	 * Apply keeps at most its first 20 characters as the section description.
	 */
	JTextArea sectionDescriptionArea;
	/**
	 * Shows "( n / 20 )"; showSection resets it to zero and black text for each newly shown
	 * section.
	 */
	JLabel descriptionCountLabel;
	JTextField sectionTitleField;
	/**
	 * Its fixed 154x143 size is the box that showThumbnail scales images into.
	 */
	JLabel thumbnailLabel;
	private JButton thumbnailButton;
	private JButton applyButton;

	// ブック情報パネル
	private JPanel bookInfoPanel;
	private JLabel titleLabel;
	private JTextField titleField;
	private JLabel subTitleLabel;
	private JTextField subTitleField;
	private JLabel copyrightLabel;
	private JTextField copyrightField;
	private JLabel companyLabel;
	private JTextField companyField;
	private JLabel descriptionLabel;
	private JTextArea descriptionArea;
	private JLabel coverImageLabel;
	private JTextField coverImageField;
	private JButton coverImageButton;
	private JLabel coverMovieLabel;
	private JTextField coverMovieField;
	private JButton coverMovieButton;
	private JLabel iapIdLabel;
	private JTextField iapIdField;
	private JLabel iapStartPageLabel;
	private JTextField iapStartPageField;
	private JLabel orientationLabel;
	private ButtonGroup orientationGroup;
	private JRadioButton bothButton;
	private JRadioButton portraitButton;
	private JRadioButton landscapeButton;
	private JCheckBox blockWebBoxesCheck;
	private JCheckBox pageCurlingCheck;
	private JCheckBox volumeOffCheck;
	private JButton editTocButton;
	/**
	 * The selected index is used directly as an index into ExportMode.values() in generateBook, so
	 * the item order here must follow the order of that enum's constants.
	 */
	private JComboBox outputTypeCombo;
	private JButton generateButton;

	// プログレスバー
	private JProgressBar progressBar = new JProgressBar();

	// ファイル選択
	private JFileChooser sectionChooser;
	private JFileChooser coverImageChooser;
	private JFileChooser coverMovieChooser;
	private JFileChooser bookChooser;
	private JFileChooser openBindChooser;
	private JFileChooser saveBindChooser;
	private JFileChooser thumbnailChooser;

	/**
	 * Holds only the folders from the most recent "+" dialog; each one is read and added to the
	 * table right away.
	 */
	private File[] sectionDirs; // テーブルに追加されるファイルリスト
	/**
	 * generateBook refuses to run unless this is set and exists; it is set by the cover chooser or
	 * rebuilt from the path stored in a loaded .bind.
	 */
	private File coverImageFile; // カバーイメージのパス
	private File coverMovieFile; // カバー動画のパス
	private File outputBookFile; // 生成するブックのパス
	private File loadedBindFile; // 読み込もうとしている.bindファイル
	private File savedBindFile; // 保存しようとしている.bindファイル
	/**
	 * A pending thumbnail chosen with the thumbnail button; Apply copies it into the section
	 * folder and then sets this back to null.
	 */
	private File thumbnailFile; // 選択されたサムネイルファイルのパス

	// テーブルで選択されたセクション
	SectionData selectedSection;

	// 対象とするブック
	private BinderPanel book;

		/**
		 * Creates the choosers, the menu, the section area and the book panels in that order, then
		 * disables the section editor so that it stays off until setEditingEnabled(true) is
		 * called.
		 */
		public MainFrame(String title, BinderPanel book) {
				super(title);
				this.book = book;
				MainFrame frame = this;

				try {
						// If the icon cannot be read, the IOException is ignored and the window
						// keeps the default frame icon.
						frame.setIconImage(ImageIO.read(MainFrame.class.getResource("/dorrarel/resource/binder_icon.png")));
					} catch (IOException e1) {}

			frame.sectionChooser = new JFileChooser();
			frame.sectionChooser.setMultiSelectionEnabled(true);
			// Each selected item must be a section folder, because the add handler lists its
			// children to find SectionInfo.xml.
			frame.sectionChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// Used as the save dialog for generated books; generateBook appends ".mBook" to
			// whatever path is chosen here.
			frame.bookChooser = new BinderFileChooser();
			frame.bookChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			frame.coverImageChooser = new JFileChooser();
			frame.coverImageChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// The filter lists every suffix ImageIO can read, so only image types that ImageIO
			// supports are offered.
			frame.coverImageChooser.setFileFilter(new FileNameExtensionFilter("Image files", ImageIO.getReaderFileSuffixes()));
			frame.coverMovieChooser = new JFileChooser();
			frame.coverMovieChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			frame.coverMovieChooser.setFileFilter(new FileNameExtensionFilter(".avi", "avi"));
			// Open and save use separate chooser instances, and each JFileChooser remembers its
			// own current directory.
			frame.openBindChooser = new JFileChooser();
			frame.openBindChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			frame.openBindChooser.setFileFilter(new FileNameExtensionFilter(".bind", "bind"));
			frame.saveBindChooser = new JFileChooser();
			frame.saveBindChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			frame.saveBindChooser.setFileFilter(new FileNameExtensionFilter(".bind", "bind"));
			frame.thumbnailChooser = new JFileChooser();
			frame.thumbnailChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			frame.thumbnailChooser.setFileFilter(new FileNameExtensionFilter("Image files", ImageIO.getReaderFileSuffixes()));
			frame.getContentPane().setLayout(new BorderLayout());
			// Places the window at (100, 50) with a size of 1200x700 pixels.
			frame.setBounds(100, 50, 1200, 700);
			// Closing the window goes through the dispose override below.
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

//*****************************************************************************
//
// MenuBar
//
//*****************************************************************************
		JMenuBar menu = new JMenuBar();
		frame.setJMenuBar(menu);
		
		JMenu menuFile = new JMenu("File");
		menu.add(menuFile);

		frame.newBindItem = new JMenuItem("New .bind");
		// Every item uses this frame as its listener; actionPerformed tells them apart by
		// comparing the event source with these fields.
		frame.newBindItem.addActionListener(frame);
		menuFile.add(frame.newBindItem);

		frame.openBindItem = new JMenuItem("Open .bind");
		frame.openBindItem.addActionListener(frame);
		menuFile.add(frame.openBindItem);

		frame.saveBindItem = new JMenuItem("Save .bind");
		frame.saveBindItem.addActionListener(frame);
		menuFile.add(frame.saveBindItem);

//*****************************************************************************
//
//	Section Publish Panel
//
//*****************************************************************************

		frame.tableModel = new BookTableModel(frame.book);
		// The table receives the frame as well as the model, so it can refer back to the frame's
		// fields.
		frame.sectionTable = new DescriptionTable(frame, frame.tableModel);
		// Row selection is handled by a separate listener that is given the frame.
		frame.sectionTable.getSelectionModel().addListSelectionListener(new RowSelectionListener(frame));
		frame.sectionTable.setDragEnabled(true);
		// INSERT_ROWS drops land between rows, so a drag inside the table reorders sections
		// through RowTransferHandler instead of overwriting a row.
		frame.sectionTable.setDropMode(DropMode.INSERT_ROWS);
		frame.sectionTable.setTransferHandler(new RowTransferHandler(frame.sectionTable));

		// Setting the minimum and maximum to the same value locks columns 2, 3 and 4 at 60, 100
		// and 80 pixels, so only the earlier columns stretch when the window is resized.
		frame.sectionTable.getColumnModel().getColumn(2).setMinWidth(60);
		frame.sectionTable.getColumnModel().getColumn(2).setMaxWidth(60);
		frame.sectionTable.getColumnModel().getColumn(3).setMinWidth(100);
		frame.sectionTable.getColumnModel().getColumn(3).setMaxWidth(100);
		frame.sectionTable.getColumnModel().getColumn(4).setMinWidth(80);
		frame.sectionTable.getColumnModel().getColumn(4).setMaxWidth(80);

		frame.tableScrollPane = new JScrollPane(frame.sectionTable);

		JPanel sectionControlPanel = new JPanel();
			// The button row sits above the section editor.
			sectionControlPanel.setLayout(new BoxLayout(sectionControlPanel, BoxLayout.Y_AXIS));

			JPanel buttonRowPanel = new JPanel();
			// Lays out the buttons and the counters side by side in one row.
			buttonRowPanel.setLayout(new BoxLayout(buttonRowPanel, BoxLayout.X_AXIS));
			sectionControlPanel.add(buttonRowPanel);

			// Sort, + and - go on the left and the counters on the right.
			JPanel sectionButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 8));
				// Under the horizontal BoxLayout only the 50-pixel height matters here; the layout
				// decides the width.
				sectionButtonPanel.setPreferredSize(new Dimension(0, 50));
				frame.addButton = new JButton("+");
				frame.addButton.addActionListener(frame);
				frame.removeButton = new JButton("-");
				frame.removeButton.addActionListener(frame);
				frame.sortButton = new JButton("Sort");
				frame.sortButton.addActionListener(frame);
				// A panel can be added to its parent before its own children are added; Swing lays
				// it out once the frame is shown.
				buttonRowPanel.add(sectionButtonPanel);

				sectionButtonPanel.add(frame.sortButton);
				sectionButtonPanel.add(frame.addButton);
				sectionButtonPanel.add(frame.removeButton);

		// Right-aligned so the page and section counters sit at the far end of the button row.
		JPanel counterPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 8));
				frame.pagesLabel = new JLabel("Pages");
				frame.pagesField = new JTextField("0");
					frame.pagesField.setEditable(false);
					frame.pagesField.setHorizontalAlignment(SwingConstants.RIGHT);
					frame.pagesField.setPreferredSize(new Dimension(50, 25));
				frame.sectionsLabel = new JLabel("Sections");
				frame.sectionsField = new JTextField("0");
					frame.sectionsField.setEditable(false);
					frame.sectionsField.setHorizontalAlignment(SwingConstants.RIGHT);
					frame.sectionsField.setPreferredSize(new Dimension(50, 25));
				buttonRowPanel.add(counterPanel);
				counterPanel.add(frame.pagesLabel);
				counterPanel.add(frame.pagesField);
				counterPanel.add(frame.sectionsLabel);
				counterPanel.add(frame.sectionsField);

				JPanel sectionEditorPanel = new JPanel();
				sectionEditorPanel.setPreferredSize(new Dimension(0, 200));
				// With a null layout every child must be placed with setBounds, or it stays at
				// zero size and is not drawn.
				sectionEditorPanel.setLayout(null);
				sectionControlPanel.add(sectionEditorPanel);

				frame.sectionInfoLabel = new JLabel("Section Info");
					frame.sectionInfoLabel.setBounds(12, 10, 70, 15);
					sectionEditorPanel.add(frame.sectionInfoLabel);

				JSeparator separator = new JSeparator();
					separator.setBounds(94, 17, 528, 2);
					sectionEditorPanel.add(separator);

				JLabel sectionTitleLabel = new JLabel("Title");
					sectionTitleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
					sectionTitleLabel.setBounds(22, 42, 65, 15);
					sectionEditorPanel.add(sectionTitleLabel);

					frame.sectionTitleField = new JTextField();
						frame.sectionTitleField.setBounds(99, 35, 232, 30);
						sectionEditorPanel.add(frame.sectionTitleField);
						frame.sectionTitleField.setColumns(10);

				JLabel sectionDescriptionLabel = new JLabel("Description");
					sectionDescriptionLabel.setBounds(22, 81, 65, 15);
					sectionEditorPanel.add(sectionDescriptionLabel);

					frame.sectionDescriptionArea = new JTextArea();
						// The area has fixed bounds and no scroll pane, so line wrap is what keeps
						// longer text inside the visible box.
						frame.sectionDescriptionArea.setBounds(99, 74, 232, 90);
						frame.sectionDescriptionArea.setLineWrap(true);
						// TitleKeyListener is given the frame, and the frame gives it access to
						// the package-private count label.
						frame.sectionDescriptionArea.addKeyListener(new TitleKeyListener(frame));
						sectionEditorPanel.add(frame.sectionDescriptionArea);

					// The limit of 20 shown here matches the cut Apply makes to the description.
					frame.descriptionCountLabel = new JLabel("( 0 / 20 )");
						frame.descriptionCountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
						frame.descriptionCountLabel.setBounds(274, 175, 57, 15);
						sectionEditorPanel.add(frame.descriptionCountLabel);

						frame.thumbnailLabel = new JLabel("");
						frame.thumbnailLabel.setBounds(351, 21, 154, 143);
						frame.thumbnailLabel.setHorizontalAlignment(SwingConstants.CENTER);
						sectionEditorPanel.add(frame.thumbnailLabel);

					frame.thumbnailButton = new JButton("Thumbnail Path...");
						frame.thumbnailButton.setBounds(351, 167, 154, 23);
						frame.thumbnailButton.addActionListener(frame);
						sectionEditorPanel.add(frame.thumbnailButton);

					frame.applyButton = new JButton("Apply");
						frame.applyButton.addActionListener(frame);
						// Apply is placed at the right end of the editor, level with the thumbnail
						// button.
						frame.applyButton.setBounds(552, 167, 70, 23);
						sectionEditorPanel.add(frame.applyButton);

				frame.sectionPanel = new JPanel(new BorderLayout());
					frame.sectionPanel.add(frame.tableScrollPane, BorderLayout.CENTER);
					frame.sectionPanel.add(sectionControlPanel, BorderLayout.PAGE_END);
					// The table and the controls below it take the centre region, so they receive
					// all the width the east panels leave.
					frame.getContentPane().add(frame.sectionPanel, BorderLayout.CENTER);


//*****************************************************************************
//
//	Book Info Panel
//
//*****************************************************************************

		frame.bookInfoPanel = new JPanel(null);
		frame.bookInfoPanel.setPreferredSize(new Dimension(550, 0));

		frame.titleLabel = new JLabel("Title");
		frame.titleLabel.setBounds(22, 30, 120, 30);
		frame.titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		frame.titleField = new JTextField("");
		frame.titleField.setBounds(152, 30, 300, 30);
		frame.subTitleLabel = new JLabel("SubTitle");
		frame.subTitleLabel.setBounds(22, 70, 120, 30);
		frame.subTitleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		frame.subTitleField = new JTextField();
		frame.subTitleField.setBounds(152, 70, 300, 30);
		frame.copyrightLabel = new JLabel("Copyright");
		frame.copyrightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		frame.copyrightLabel.setBounds(22, 110, 120, 30);
		frame.copyrightField = new JTextField();
		frame.copyrightField.setBounds(152, 110, 300, 30);
		frame.companyLabel = new JLabel("Company");
		frame.companyLabel.setBounds(22, 150, 120, 30);
		frame.companyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		frame.companyField = new JTextField();
		frame.companyField.setBounds(152, 150, 300, 30);

		frame.descriptionArea = new JTextArea();
		frame.descriptionArea.setBounds(152, 191, 300, 87);

		frame.coverImageLabel = new JLabel("CoverImage");
		frame.coverImageLabel.setBounds(22, 299, 120, 30);
		frame.coverImageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		frame.coverImageField = new JTextField();
		frame.coverImageField.setBounds(152, 299, 300, 30);
		frame.coverImageButton = new JButton("Path...");
		frame.coverImageButton.setBounds(472, 299, 70, 30);
		frame.coverImageButton.addActionListener(frame);

		frame.coverMovieLabel = new JLabel("CoverMovie");
		// These coordinates are measured within the Options tab, because the movie, IAP, checkbox
		// and combo controls are added to optionPanel, not to bookInfoPanel.
		frame.coverMovieLabel.setBounds(20, 60, 120, 30);
		frame.coverMovieLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		frame.coverMovieField = new JTextField();
		frame.coverMovieField.setBounds(150, 60, 300, 30);
		frame.coverMovieButton = new JButton("Path...");
		frame.coverMovieButton.setBounds(470, 60, 70, 30);
		frame.coverMovieButton.addActionListener(frame);
		frame.iapIdLabel = new JLabel("IAP ID");
		frame.iapIdLabel.setBounds(20, 100, 120, 30);
		frame.iapIdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		frame.iapIdField = new JTextField();
		frame.iapIdField.setBounds(150, 100, 300, 30);
		frame.iapStartPageLabel = new JLabel("IAP Start Page");
		frame.iapStartPageLabel.setBounds(20, 140, 120, 30);
		frame.iapStartPageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		frame.iapStartPageField = new JTextField();
		frame.iapStartPageField.setBounds(150, 140, 300, 30);


		frame.orientationLabel = new JLabel("Orientation");
		frame.orientationLabel.setBounds(22, 352, 120, 30);
		frame.orientationLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		frame.orientationGroup = new ButtonGroup();
		// Both starts selected, so the group always has a selection; the action commands "0", "1"
		// and "2" are the Orientation values that makeBindDict saves and openBind switches on.
		frame.bothButton = new JRadioButton("Both", true);
		frame.bothButton.setBounds(152, 352, 100, 30);
		frame.bothButton.setActionCommand("0");
		frame.orientationGroup.add(frame.bothButton);
		frame.portraitButton = new JRadioButton("Portrait", false);
		frame.portraitButton.setBounds(152, 382, 100, 30);
		frame.portraitButton.setActionCommand("1");
		frame.orientationGroup.add(frame.portraitButton);
		frame.landscapeButton = new JRadioButton("Landscape", false);
		frame.landscapeButton.setBounds(152, 412, 100, 30);
		frame.landscapeButton.setActionCommand("2");
		frame.orientationGroup.add(frame.landscapeButton);

		// The three checkboxes are saved as "1" when checked and "0" when not, under BlockWebbox,
		// PageCurling and PageVolumeOff.
		frame.blockWebBoxesCheck = new JCheckBox("Block All WebBoxes");
		frame.blockWebBoxesCheck.setBounds(150, 300, 150, 30);

		frame.pageCurlingCheck = new JCheckBox("Page Curling");
		frame.pageCurlingCheck.setBounds(150, 360, 170, 30);

		frame.volumeOffCheck = new JCheckBox("Page Sound Volume Off");
		frame.volumeOffCheck.setBounds(150, 330, 170, 30);

		// An indeterminate bar, hidden until generateBook shows it at the start of an export.
		frame.progressBar = new JProgressBar();
		frame.progressBar.setIndeterminate(true);
		frame.progressBar.setVisible(false);
		frame.progressBar.setBounds(22, 587, 330, 30);

		frame.editTocButton = new JButton("Edit TOC");
		frame.editTocButton.setBounds(372, 547, 170, 30);
		frame.editTocButton.addActionListener(frame);

		// Items are added in ExportMode order; see outputTypeCombo.
		frame.outputTypeCombo = new JComboBox<>();
		frame.outputTypeCombo.setBounds(370, 355, 170, 30);
		frame.outputTypeCombo.addItem("Only Zip File");
		frame.outputTypeCombo.addItem("Only Folder");
		frame.outputTypeCombo.addItem("Both Folder & Zip File");

		frame.generateButton = new JButton("Generate mbook");
		frame.generateButton.setBounds(372, 587, 170, 30);
		frame.generateButton.addActionListener(frame);

		JLabel bookInfoLabel = new JLabel("Book Info");
			bookInfoLabel.setBounds(12, 10, 57, 15);
			frame.bookInfoPanel.add(bookInfoLabel);

			JSeparator sp = new JSeparator();
			sp.setBounds(80, 17, 458, 2);
			frame.bookInfoPanel.add(sp);

			frame.bookInfoPanel.add(frame.titleLabel);
			frame.bookInfoPanel.add(frame.titleField);
			frame.bookInfoPanel.add(frame.subTitleLabel);
			frame.bookInfoPanel.add(frame.subTitleField);
			frame.bookInfoPanel.add(frame.copyrightLabel);
			frame.bookInfoPanel.add(frame.copyrightField);
			frame.bookInfoPanel.add(frame.companyLabel);
			frame.bookInfoPanel.add(frame.companyField);

			frame.descriptionLabel = new JLabel("Description");
			frame.descriptionLabel.setBounds(22, 190, 120, 30);
			frame.bookInfoPanel.add(frame.descriptionLabel);
			frame.descriptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			frame.bookInfoPanel.add(frame.descriptionArea);
			frame.bookInfoPanel.add(frame.coverImageLabel);
			frame.bookInfoPanel.add(frame.coverImageField);
			frame.bookInfoPanel.add(frame.coverImageButton);

			frame.bookInfoPanel.add(frame.orientationLabel);

			frame.bookInfoPanel.add(frame.bothButton);
			frame.bookInfoPanel.add(frame.portraitButton);
			frame.bookInfoPanel.add(frame.landscapeButton);

			frame.bookInfoPanel.add(frame.progressBar);
			frame.bookInfoPanel.add(frame.editTocButton);
			frame.bookInfoPanel.add(frame.generateButton);

		frame.getContentPane().add(frame.bookInfoPanel, BorderLayout.EAST);

		JSeparator separatorLine = new JSeparator();
		separatorLine.setOrientation(SwingConstants.VERTICAL);
		separatorLine.setBounds(0, 0, 2, 641);
		frame.bookInfoPanel.add(separatorLine);

		// The options are laid out as a second page of the Book Info panel's size, shown as its
		// tab. Adding the panel to a tab takes it out of the east region, where the tabs go.
		JPanel optionPanel = new JPanel(null);
			optionPanel.add(frame.coverMovieLabel);
			optionPanel.add(frame.coverMovieField);
			optionPanel.add(frame.coverMovieButton);
			optionPanel.add(frame.iapIdLabel);
			optionPanel.add(frame.iapIdField);
			optionPanel.add(frame.iapStartPageLabel);
			optionPanel.add(frame.iapStartPageField);
			optionPanel.add(frame.blockWebBoxesCheck);
			optionPanel.add(frame.pageCurlingCheck);
			optionPanel.add(frame.volumeOffCheck);
			optionPanel.add(frame.outputTypeCombo);

		// Holds Book Info and Options as two tabs in the east region.
		JTabbedPane bookTabs = new JTabbedPane();
		bookTabs.addTab("Book Info", frame.bookInfoPanel);
		bookTabs.addTab("Options", optionPanel);
		frame.getContentPane().add(bookTabs, BorderLayout.EAST);

		// Disabling also resets the editor UIs, so the editor starts with plain, empty, disabled
		// fields.
		frame.setEditingEnabled(false);
	}

	/**
	 * Returns the book object this frame edits, the same one shared with the table model.
	 */
	public final BinderPanel getBook() {
				return this.book;
		}

		/**
		 * In single-window mode closing the window ends the whole program; System.exit does not
		 * return, so super.dispose runs only when other windows may still be open.
		 */
		public void dispose() {
		if (Main.isSingleWindow()) {
				System.exit(0);
			}
		super.dispose();
	}

	/**
	 * Checks the event source against each control in turn and runs the matching branch; an event
	 * from any other source falls through and does nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		Object so = e.getSource();
		if (so == this.addButton) {
			MainFrame frame = this;
			// Cancelling the chooser does nothing.
			if (frame.sectionChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
				// Every selected folder is processed on its own, so one rejected or unusable
				// folder does not stop the others.
				frame.sectionDirs = frame.sectionChooser.getSelectedFiles();
				for (File element : frame.sectionDirs) {
					File infoFile = null;
					File[] arrayFile = element.listFiles();
					// Looks for a child named exactly "SectionInfo.xml" (String.equals, so case
					// matters); a folder without one is skipped with no message.
					for (File file : arrayFile) {
						if (file.getName().equals("SectionInfo.xml")) {
								infoFile = file;
								break;
							}
					}
					if (infoFile != null) {
						SectionData section = BookArchiver.readSectionInfo(infoFile);
						// A section the model already contains is rejected with a message that
						// names its path, and nothing is added for it.
						if (frame.tableModel.containsItem(section)) {
							JOptionPane.showMessageDialog(null, "\"" + section.getName() + "\" SectionName is exists. \nSo add \"" + section.getPath() + "\" is rejected.");
							} else {
							frame.tableModel.addRow(section);
							// Counters are refreshed after each added section, not once at the
							// end.
							frame.updateCounts();
						}
					}
				}
			}
		} else {
			if (so == this.removeButton) {
				removeSelectedRows();
			} else {
				if (so == this.coverImageButton) {
					MainFrame frame = this;
					if (frame.coverImageChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
						// The field only shows the path; the File object is what generateBook
						// checks.
						frame.coverImageFile = frame.coverImageChooser.getSelectedFile();
						if (frame.coverImageFile != null) {
							frame.coverImageField.setText(frame.coverImageFile.getPath());
						}
					}
				} else {
					if (so == this.coverMovieButton) {
						MainFrame frame = this;
						if (frame.coverMovieChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
							// Stored the same way as the cover image: the File for later use and
							// its path in the visible field.
							frame.coverMovieFile = frame.coverMovieChooser.getSelectedFile();
							if (frame.coverMovieFile != null) {
								frame.coverMovieField.setText(frame.coverMovieFile.getPath());
							}
						}
					} else {
						if (so == this.editTocButton) {
							MainFrame frame = this;
							// The TOC editor is only opened when the book has at least one
							// section.
							if (book.sections.size() <= 0) {
								JOptionPane.showMessageDialog(null, "No Section exist.");
							} else {
								TocEditor tocEditor = new TocEditor("Edit Toc", frame);
								tocEditor.setVisible(true);
								// The main frame stops taking input while the TOC editor is open,
								// and stays disabled until something calls setEnabled(true) on it.
								frame.setEnabled(false);
							}
						} else {
							if (so == this.generateButton) {
								generateBook();
							} else {
								if (so == this.newBindItem) {
									// New .bind calls Main.launch instead of clearing the fields
									// of this window.
									Main.launch();
								} else {
									if (so == this.openBindItem) {
										openBind();
									} else {
										if (so == this.saveBindItem) {
											MainFrame frame = this;
											if (frame.saveBindChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
												if (frame.saveBindChooser.getSelectedFile() == null)
													return;
												// ".bind" is added to a chosen name that lacks it. For
												// example, "novel" becomes "novel.bind".
												String bindPath = frame.saveBindChooser.getSelectedFile().getPath();
												frame.savedBindFile = new File(bindPath.endsWith(".bind") ? bindPath : bindPath + ".bind");
												try {
													// The dictionary is written as an XML property list;
													// if writing fails, the stack trace is printed, a
													// message names the file, and the window's contents
													// are left as they were.
													PropertyListParser.saveAsXML(frame.makeBindDict(), frame.savedBindFile);
												} catch (IOException ioe) {
													ioe.printStackTrace();
													JOptionPane.showMessageDialog(null, "\"" + frame.savedBindFile + "\" is not saved.");
												}
											}
										} else {
											MainFrame frame;
											if (so == this.sortButton) {
												frame = this;
												// Reorders rows through the model; unlike add and
												// remove, it does not refresh the counters, since
												// sorting does not change the totals.
												frame.tableModel.sortRows();
											} else {
												if (so == this.applyButton) {
													frame = this;

													// Apply does nothing when all three inputs are
													// empty. showSection only installs the current
													// values as grey hints and clears the text, so a
													// field the user left alone counts as empty here.
													if (frame.sectionTitleField.getText().equals("") && frame.sectionDescriptionArea.getText().equals("") && frame.thumbnailFile == null)
														return;
													// Any old thumb.jpg and thumb.png are deleted first,
													// so only the new thumbnail remains. showSection
													// prefers thumb.jpg, so a leftover one would hide a
													// new PNG.
													if (frame.thumbnailFile != null) {
														// サムネイル画像を登録
														File jpgFile = new File(frame.selectedSection.getPath() + File.separator + "thumb.jpg");
														File pngFile = new File(frame.selectedSection.getPath() + File.separator + "thumb.png");
														if (jpgFile.exists()) {
															jpgFile.delete();
														}
														if (pngFile.exists()) {
															pngFile.delete();
														}
														// Keeps the original extension including its dot, in
														// lower case and with ".jpeg" as ".jpg", so that
														// "cover.PNG" is saved as "thumb.png".
														String extensionName = frame.thumbnailFile.getName().substring(frame.thumbnailFile.getName().lastIndexOf(".")).toLowerCase().replace(".jpeg", ".jpg");
														// For example, "photo.JPEG" becomes "thumb.jpg" in
														// the selected section's folder.
														File thumbFile = new File(frame.selectedSection.getPath() + File.separator + "thumb" + extensionName);
														BookArchiver.copyFile(frame.thumbnailFile, thumbFile);
														// The section records only the file name, not the
														// full path.
														frame.selectedSection.setSectionThumbnail(thumbFile.getName());
														frame.thumbnailFile = null;
													}
													// An empty title field keeps the section's existing
													// title.
													if (!frame.sectionTitleField.getText().equals(""))
														frame.selectedSection.setSectionTitle(frame.sectionTitleField.getText());
													if (!frame.sectionDescriptionArea.getText().equals("")) {
														String desc = frame.sectionDescriptionArea.getText();
														// For example, a 25-character description keeps only
														// its first 20 characters.
														if (desc.length() > 20)
															desc = desc.substring(0, 20);
														frame.selectedSection.setDescription(desc);
													}
													// The section info is written to disk and then read
													// back from SectionInfo.xml, so the row the model
													// puts in its place matches what was saved.
													BookArchiver.writeSectionInfo(frame.selectedSection);

													SectionData sec = BookArchiver.readSectionInfo(new File(frame.selectedSection.getPath() + File.separator + "SectionInfo.xml"));
													frame.tableModel.replaceItem(sec);

													JOptionPane.showMessageDialog(null, "\""+ frame.selectedSection.getName() + "\" Section's Changes are applyed.");
													// Apply ends by dropping the edited section, so
													// another row must be selected before the next
													// Apply.
													frame.selectedSection = null;
												} else {
													if (so == this.thumbnailButton) {
														// Cancelling this chooser clears any pending
														// thumbnail, so the next Apply copies no image; the
														// label keeps whatever it showed before.
														if (this.thumbnailChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
															this.thumbnailFile = this.thumbnailChooser.getSelectedFile();
															showThumbnail(this.thumbnailFile);
														} else {
															this.thumbnailFile = null;
															return;
														}
														return;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Scales the image to fit inside the label and keeps its aspect ratio. The smaller of the two
	 * ratios wins. For example, a 300x200 image in the 154x143 label gives ratios 0.513 and 0.715,
	 * so it is drawn at 154x102.
	 */
	private void showThumbnail(File imgFile) {
			try {
				// ImageIcon built from a byte array waits until the image has loaded, so the
				// icon's width and height are known on the next lines.
				byte[] imgData = Files.readAllBytes(imgFile.toPath());
				ImageIcon icon = new ImageIcon(imgData);
				float wRate = (float) this.thumbnailLabel.getWidth() / icon.getIconWidth();
				float hRate = (float) this.thumbnailLabel.getHeight() / icon.getIconHeight();
				float width = icon.getIconWidth() * Math.min(wRate, hRate);
				float height = icon.getIconHeight() * Math.min(wRate, hRate);
				// The (int) casts truncate, so 102.67 becomes 102. A read failure is ignored and
				// leaves the label's current icon in place.
				this.thumbnailLabel.setIcon(new ImageIcon(icon.getImage().getScaledInstance((int)width, (int)height, Image.SCALE_SMOOTH)));
			} catch (IOException e) {}
	}

		/**
		 * Enables or disables the title, description, Apply and thumbnail controls together.
		 * Disabling also installs a plain BasicTextFieldUI, which removes the grey hint UIs
		 * showSection put in place, so no earlier section's values are shown.
		 */
		void setEditingEnabled(boolean flag) {
		this.sectionTitleField.setEnabled(flag);
		this.sectionDescriptionArea.setEnabled(flag);
		this.applyButton.setEnabled(flag);
		this.thumbnailButton.setEnabled(flag);
		if (!flag) {
			this.sectionTitleField.setUI(new BasicTextFieldUI());
			this.sectionDescriptionArea.setUI(new BasicTextFieldUI());
		}
	}

	/**
	 * getSelectedRows returns indices in ascending order, so removing from the last one backwards
	 * keeps the remaining indices valid; with rows 1 and 3 selected, row 3 goes first and row 1
	 * has not moved.
	 */
	private void removeSelectedRows() {
		int[] arrayRow = this.sectionTable.getSelectedRows();
		for (int i = arrayRow.length - 1; i >= 0; i--) {
			int row = arrayRow[i];
			this.tableModel.removeRow(row);
		}
		updateCounts();
	}

	/**
	 * Both totals come from the book: pages from getPageCount and sections from the size of its
	 * section list.
	 */
	private void updateCounts() {
		this.pagesField.setText(this.book.getPageCount() + "");
		this.sectionsField.setText(this.book.sections.size() + "");
	}

	/**
	 * Loads a .bind chosen by the user into the fields, the radio buttons, the checkboxes and the
	 * book's section and TOC lists. Any exception stops the rest of the loading, prints its trace
	 * and shows a message. Values set before the failure stay, and the table is reloaded and the
	 * counters refreshed either way.
	 */
	private void openBind() {
		MainFrame frame = this;
		if (frame.openBindChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
				if (frame.openBindChooser.getSelectedFile() == null)
			return;
		frame.loadedBindFile = frame.openBindChooser.getSelectedFile();
		try {
				// The root of the property list has to be a dictionary; every key read below is
				// turned into text with toString.
				NSDictionary bnsDict = (NSDictionary) PropertyListParser.parse(frame.loadedBindFile);
				frame.titleField.setText(bnsDict.objectForKey("BookTitle").toString());
				frame.subTitleField.setText(bnsDict.objectForKey("SubTitle").toString());
				frame.copyrightField.setText(bnsDict.objectForKey("Author").toString());
				frame.companyField.setText(bnsDict.objectForKey("Publisher").toString());
				frame.descriptionArea.setText(bnsDict.objectForKey("Description").toString());
				frame.coverImageField.setText(bnsDict.objectForKey("CoverPath").toString());
				// Rebuilds the File from the stored path, so generateBook can check the cover
				// without the image being chosen again.
				frame.coverImageFile = new File(frame.coverImageField.getText());
				frame.coverMovieField.setText(bnsDict.objectForKey("CoverMovie").toString());
				frame.coverMovieFile = new File(frame.coverMovieField.getText());
				frame.iapIdField.setText(bnsDict.objectForKey("iOSInAppID").toString());
				frame.iapStartPageField.setText(bnsDict.objectForKey("InAppStartPage").toString());

				String orientationStr = bnsDict.objectForKey("Orientation").toString();
				// A value other than "0", "1" or "2" leaves the current radio selection unchanged.
				switch (orientationStr) {

					case "0":
						frame.bothButton.setSelected(true);
						break;
					case "1":
						frame.portraitButton.setSelected(true);
						break;
					case "2":
						frame.landscapeButton.setSelected(true);
						break;
				}

				// A flag counts as checked only when its stored text is exactly "1", which is what
				// makeBindDict writes.
				frame.blockWebBoxesCheck.setSelected(bnsDict.objectForKey("BlockWebbox").toString().equals("1"));
				frame.pageCurlingCheck.setSelected(bnsDict.objectForKey("PageCurling").toString().equals("1"));
				frame.volumeOffCheck.setSelected(bnsDict.objectForKey("PageVolumeOff").toString().equals("1"));


				// Each entry is a dictionary whose keys must be SectionField constant names. Only
				// the Path key loads data, from SectionInfo.xml in that folder; an entry with no
				// Path key adds an empty SectionData.
				if (bnsDict.objectForKey("Sections") != null) {
					List<SectionData> sectionPaths = new ArrayList<>();
					NSObject[] sections = ((NSArray)bnsDict.objectForKey("Sections")).getArray();
					for (NSObject item : sections) {
						NSDictionary eachSection = (NSDictionary) item;
						SectionData bindSection = new SectionData();
						for (String name : eachSection.keySet()) {
								if (SectionField.valueOf(name) == SectionField.Path) {
									bindSection = BookArchiver.readSectionInfo(new File(eachSection.objectForKey(name).toString() + File.separator + "SectionInfo.xml"));
								}
							}
						sectionPaths.add(bindSection);
					}
					// Replaces the book's whole section list; the cast holds because sectionPaths
					// was created as an ArrayList.
					frame.book.sections = (ArrayList<SectionData>)sectionPaths;
				}

				// TOC rows are copied key by key as strings into TocData through setField, with no
				// check of the key names.
				if (bnsDict.objectForKey("TOC") != null) {
					List<TocData> tocRows = new ArrayList<>();
					NSObject[] toc = ((NSArray)bnsDict.objectForKey("TOC")).getArray();
					for (NSObject item : toc) {
						NSDictionary eachToc = (NSDictionary) item;
						TocData bindToc = new TocData();
						for (String name : eachToc.keySet()) {
							bindToc.setField(name, eachToc.objectForKey(name).toString());
						}
						tocRows.add(bindToc);
					}
					frame.book.toc = (ArrayList<TocData>)tocRows;
				}
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "\"" + frame.loadedBindFile + "\" is not loaded.");
			}
			// Reloading only after both lists are replaced lets the table show the loaded sections
			// in one step.
			frame.tableModel.reload();
			frame.updateCounts();
		}
	}

	/**
	 * Builds the same keys openBind reads, with every widget value stored as a string. Sections
	 * keep only each section's Path, and the TOC comes from the book's getTocRows. Save .bind
	 * writes the result to disk, and generateBook passes it to the exporter.
	 */
	private NSDictionary makeBindDict() {
		System.out.println("makeBindNSDict");
		NSDictionary bnsDict = new NSDictionary();
		bnsDict.put("BookTitle", this.titleField.getText());
		bnsDict.put("SubTitle", this.subTitleField.getText());
		bnsDict.put("Author", this.copyrightField.getText());
		bnsDict.put("Publisher", this.companyField.getText());
		bnsDict.put("Description", this.descriptionArea.getText());
		bnsDict.put("CoverPath", this.coverImageField.getText());
		bnsDict.put("CoverMovie", this.coverMovieField.getText());
		bnsDict.put("iOSInAppID", this.iapIdField.getText());
		bnsDict.put("InAppStartPage", this.iapStartPageField.getText());

		// A button has been selected since construction, so this gives one of "0", "1" or "2".
		bnsDict.put("Orientation", this.orientationGroup.getSelection().getActionCommand());
		bnsDict.put("BlockWebbox", this.blockWebBoxesCheck.isSelected() ? "1": "0");
		bnsDict.put("PageCurling", this.pageCurlingCheck.isSelected() ? "1": "0");
		bnsDict.put("PageVolumeOff", this.volumeOffCheck.isSelected() ? "1": "0");

		List<Map<String, String>> binderSections = new ArrayList<>();
		for (SectionData section : (ArrayList<SectionData>) this.book.sections) {
			Map<String, String> eachSection = new HashMap<>();
			eachSection.put(SectionField.Path.name(), section.getValue(SectionField.Path));
			binderSections.add(eachSection);
		}
		// NSDictionary.put wraps the Java list of maps as a plist array of dictionaries.
		bnsDict.put("Sections", binderSections);
		bnsDict.put("TOC", this.book.getTocRows());
		return bnsDict;
	}

	/**
	 * Checks, in this order, that the book has sections, that every section folder exists and that
	 * the cover image exists. The first check that fails shows a message and stops before any
	 * dialog. Only then does it ask where to save and start the export.
	 */
	private void generateBook() {
		MainFrame frame = this;
		if (book.sections.size() == 0) {
			JOptionPane.showMessageDialog(null, "SectionTable is empty.");
			return;
			}
		for (SectionData section : (ArrayList<SectionData>) book.sections) {
			File path = new File(section.getPath());
			if (!path.exists()) {
				JOptionPane.showMessageDialog(null, "\"" + section.getPath() + "\" Section is not exists.");
				return;
			}
		}
		// A null coverImageFile means no cover was chosen or loaded.
		if (frame.coverImageFile == null || !frame.coverImageFile.exists()) {
			JOptionPane.showMessageDialog(null, "CoverImage is not exists.");
			return;
		}
		if (frame.bookChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
			if (frame.bookChooser.getSelectedFile() == null)
				return;
			// ".mBook" is always appended to the chosen path; for example "MyBook" becomes
			// "MyBook.mBook".
			frame.outputBookFile = new File(frame.bookChooser.getSelectedFile().getPath() + ".mBook");
			// The bar is shown before the exporter starts, and the exporter is given the same bar.
			frame.progressBar.setVisible(true);
			(new BookExporter(frame.progressBar, this.book)).setOutputDir(frame.outputBookFile).setExportMode(ExportMode.values()[frame.outputTypeCombo.getSelectedIndex()]).configure(frame.makeBindDict()).execute();
		}
	}

	// 選択されたセクションの情報をパネルに表示する
	void showSection(SectionData section) {
		// The section's current title and description are installed as grey hints and the text is
		// cleared, so the fields hold only what the user types and an untouched field leaves the
		// value unchanged on Apply.
		this.sectionTitleField.setUI(new JTextFieldHintUI(section.getSectionTitle(), Color.GRAY));
		this.sectionTitleField.setText("");
		this.sectionDescriptionArea.setUI(new JTextFieldHintUI(section.getDescription(), Color.GRAY));
		this.sectionDescriptionArea.setText("");
		// The old icon is cleared first, so a section with no thumbnail shows an empty box;
		// thumb.jpg is shown in preference to thumb.png.
		this.thumbnailLabel.setIcon(null);
		String path = section.getPath();
		File jpgFile = new File(path + File.separator + "thumb.jpg");
		File pngFile = new File(path + File.separator + "thumb.png");
		if (jpgFile.exists()) {
			showThumbnail(jpgFile);
		} else if (pngFile.exists()) {
			showThumbnail(pngFile);
		}
		// Resets the counter because the description text was just cleared.
		this.descriptionCountLabel.setText("( 0 / 20 )");
		this.descriptionCountLabel.setForeground(Color.black);
	}
}
