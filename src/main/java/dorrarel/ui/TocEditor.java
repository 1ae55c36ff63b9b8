/*
 * A window for editing the binder's table of contents, opened from a MainFrame whose book supplies
 * both the sections and the initial TOC rows. A TocTableModel backs a drag-reorderable table, and
 * its section column chooses from the section names. The listeners read and write the
 * package-visible table, model, description widgets and selectedIndex to keep the right-hand
 * description pane tied to the selected row. Buttons add, remove, revert, import and trim rows. OK
 * checks the row order and writes the rows back to the binder, and every way of closing brings the
 * parent forward and enables it.
 */
package dorrarel.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.DefaultCellEditor;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

import dorrarel.BinderPanel;
import dorrarel.data.SectionData;
import dorrarel.data.TocData;
import dorrarel.table.DocumentGuard;
import dorrarel.table.RowTransferHandler;
import dorrarel.table.TocTableModel;

public class TocEditor extends JFrame implements ActionListener {
	/**
	 * Must be a MainFrame: the constructor casts it to reach the book, and dispose returns control
	 * to it.
	 */
	private JFrame parentFrame;
	private GridBagConstraints gridBagConstraints;
	private GridBagLayout layout;

	private JPanel tablePanel;
	private JScrollPane tableScroll;
	/**
	 * Package-visible so that TocSelectionListener can read the current selection.
	 */
	JTable table;

	private JPanel buttonPanel;
		private JButton addButton;
		private JButton removeButton;
		private JButton revertButton;
		private JButton importButton;
		private JTextField removeIndexField;//TODO ToolTipText
		private JButton frontButton;
		private JButton backButton;

	TocTableModel tocModel;

	private JPanel descriptionPanel;
		private JLabel descriptionLabel;
		/**
		 * Package-visible, together with descriptionArea, because DescriptionKeyListener and
		 * TocSelectionListener update the count text and the description text.
		 */
		JLabel countLabel;
		JTextArea descriptionArea;

	private JPanel footerPanel;
		private JButton okButton;
		private JButton cancelButton;

	private BinderPanel binder;
	/**
	 * -1 means no row is chosen yet, and while it is -1 DescriptionKeyListener stores no
	 * description.
	 */
	int selectedIndex = -1;

	public TocEditor(String title, JFrame parent) {
		super(title);
		parentFrame = parent;
		// The cast throws ClassCastException unless the parent is a MainFrame.
		binder = ((MainFrame)parentFrame).getBook();

		this.setLayout(new BorderLayout());
		this.setBounds(100,50,800,500);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// An IOException while reading the icon is ignored, so the frame keeps the default icon.
		try {
			this.setIconImage(ImageIO.read(TocEditor.class.getResource
				("/dorrarel/resource/binder_icon.png")));
		}
		catch(IOException e) {}

		// The model must exist before initTable, which builds the table on it.
		tocModel = new TocTableModel(this.binder);

		initTable();
		tableScroll = new JScrollPane(table);

		layout = new GridBagLayout();
		gridBagConstraints = new GridBagConstraints();
		buttonPanel = new JPanel(layout);

			addButton = new JButton("+");
			addButton.addActionListener(this);

			removeButton = new JButton("-");
			removeButton.addActionListener(this);

			revertButton = new JButton("Revert");
			revertButton.addActionListener(this);

			importButton = new JButton("Import all");
			importButton.addActionListener(this);

			// Row 0 holds Revert and Import on the left and + and - on the right. The blank label
			// between them has weight 1, so it takes all the spare width.
			addToGrid(revertButton, 0,0,1,1,0,GridBagConstraints.NONE);
			addToGrid(importButton,1,0,1,1,0,GridBagConstraints.NONE);

			addToGrid(new JLabel(" "),2,0,1,1,1,GridBagConstraints.BOTH);
			addToGrid(addButton, 3,0,1,1,0,GridBagConstraints.NONE);
			addToGrid(removeButton, 4,0,1,1,0,GridBagConstraints.NONE);

			JPanel deletePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JLabel deleteLabel = new JLabel("Remove Title From : ");
			// Starts at 0. The Front and Back handlers parse this text, and the DocumentGuard
			// filter governs what can be entered.
			removeIndexField = new JTextField(2);
			removeIndexField.setText("0");
			((PlainDocument)removeIndexField.getDocument()).setDocumentFilter(new DocumentGuard());
			frontButton = new JButton("Front");
			frontButton.addActionListener(this);
			backButton = new JButton("Back");
			backButton.addActionListener(this);
			deletePanel.add(deleteLabel);
			deletePanel.add(frontButton);
			deletePanel.add(removeIndexField);
			deletePanel.add(backButton);
			// The remove controls span the whole second row.
			addToGrid(deletePanel,0,1,GridBagConstraints.REMAINDER,GridBagConstraints.REMAINDER,0,GridBagConstraints.BOTH);

		tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(tableScroll,BorderLayout.CENTER);
		tablePanel.add(buttonPanel,BorderLayout.SOUTH);

		this.add(tablePanel,BorderLayout.CENTER);

		// With a null layout, the children are placed only by the absolute bounds below. The
		// preferred width of 300 sets how wide the east pane is.
		descriptionPanel = new JPanel(null);
		descriptionPanel.setPreferredSize(new Dimension(300,0));
		descriptionLabel = new JLabel("Description");
		descriptionLabel.setBounds(10,0,120,30);
		descriptionArea = new JTextArea();
		descriptionArea.setBounds(10,40,280,150);
		descriptionArea.setLineWrap(true);
		descriptionArea.addKeyListener(new DescriptionKeyListener(this));
		countLabel = new JLabel("( 0 / 20)");
		countLabel.setBounds(240,190,50,30);

		descriptionPanel.add(descriptionLabel);
		descriptionPanel.add(descriptionArea);
		descriptionPanel.add(countLabel);

		this.add(descriptionPanel,BorderLayout.EAST);

		okButton = new JButton("OK");
		okButton.addActionListener(this);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);

		footerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		footerPanel.add(cancelButton);
		footerPanel.add(okButton);

		this.add(footerPanel,BorderLayout.SOUTH);
		// The binder's current TOC is loaded only after every component is built.
		tocModel.setData(this.binder.toc);
	}

	/**
	 * Runs for OK, Cancel and the window's close button, because of DISPOSE_ON_CLOSE. Each time it
	 * raises the parent and enables it.
	 */
	public void dispose() {
		super.dispose();
		parentFrame.toFront();
		parentFrame.setEnabled(true);
	}

	/**
	 * One GridBagConstraints is reused and each field is overwritten before each add.
	 * GridBagLayout copies the constraints when a component is added, so earlier components keep
	 * their own settings.
	 */
	private void addToGrid(JComponent comp, int x, int y, int gridwidth, int gridheight, int weightX, int fillType) {
		gridBagConstraints.fill = fillType;
		gridBagConstraints.gridx = x;
		gridBagConstraints.gridy = y;
		gridBagConstraints.gridwidth = gridwidth;
		gridBagConstraints.gridheight = gridheight;
		gridBagConstraints.weightx = weightX;
		gridBagConstraints.insets = new Insets(2,2,2,2);
		buttonPanel.add(comp,gridBagConstraints);
	}

	private void initTable() {
		table = new JTable(tocModel);
		table.setDragEnabled(true);
		table.setDropMode(DropMode.INSERT_ROWS);
		table.setTransferHandler(new RowTransferHandler(table));
		table.getSelectionModel().addListSelectionListener(new TocSelectionListener(this));
		JComboBox sectionBox = new JComboBox();
		// The combo's items come from binder.sections once, when the table is built, so a row's
		// section cell can only take a name listed at that moment.
		ArrayList sections = binder.sections;
		Iterator it = sections.iterator();
		while(it.hasNext()) {
			sectionBox.addItem(((SectionData)it.next()).getName());
		}

		table.getColumnModel().getColumn(0).setMinWidth(150);
		table.getColumnModel().getColumn(1).setMinWidth(150);
		table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(sectionBox));
		table.getColumnModel().getColumn(2).setMinWidth(70);
		table.getColumnModel().getColumn(2).setMaxWidth(70);
	}

	/**
	 * Appends rows and replaces nothing, so each import adds another row per section. The title is
	 * the name up to its first ".section" (for example "a.section.x" gives "a"), the section is
	 * the full name, the page is "0" and the description is empty.
	 */
	private void populateFromSections() {
		ArrayList sections = binder.sections;
		Iterator it = sections.iterator();
		while(it.hasNext()) {
			SectionData sec = (SectionData)it.next();
			String name = sec.getName();
			if(name.contains(".section")) {
				name = name.substring(0,name.indexOf(".section"));
			}
			tocModel.addRow(new TocData(name,sec.getName(),"0",""));
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object sourceObj = e.getSource();

		if(sourceObj == addButton) {
			tocModel.addRow(new TocData("title","","0",""));
		}
		else if(sourceObj == removeButton) {
			// Rows are removed from the highest index down so that lower indices stay valid. For
			// example, with {1,3} selected, removing row 1 first would shift row 3 to index 2.
			int[] rows = table.getSelectedRows();
			for(int i = rows.length-1;i >= 0; i--) {
				tocModel.removeAt(rows[i]);
			}
			descriptionArea.setText("");
		}
		else if(sourceObj == revertButton) {
			// Acts on the first selected row only.
			int selRow = table.getSelectedRow();
			if(selRow != -1) {
				tocModel.refreshRow(selRow);
			}
			else {
				JOptionPane.showMessageDialog(null,"Toc is not Selected");
			}
		}
		else if(sourceObj == okButton) {
			//セクション情報はまだいいや
			//TOCが扱っているセクションがすべて含まれているかどうかとか・・・
			ArrayList result = this.tocModel.getRows();
			// The first row must name the first section and page "0".
			if(result.size() > 0) {
				if(!((TocData)result.get(0)).getSectionName().equals(((SectionData)binder.sections.get(0)).getName())
					|| !((TocData)result.get(0)).getPageIndex().equals("0")
				) {
					JOptionPane.showMessageDialog(null,"First TOC item Must be first section's first page");
					return;
				}
				// Each row's section position must be no lower than the previous row's. For
				// example, with sections A,B,C and rows A,C,B, before goes -1, then 0, then 2, and
				// B's position 1 is below 2, so the rows are rejected.
				int before = -1;
				HashMap sectionPositions = new HashMap();
				for(int i = 0;i < binder.sections.size();i++) {
					// If two sections share a name, the later index wins.
					sectionPositions.put(((SectionData)binder.sections.get(i)).getName(),i);
				}

				Iterator itr = result.iterator();
				while(itr.hasNext()) {
					TocData td = ((TocData)itr.next());
					// New rows from + have an empty section name, so each one needs a section
					// chosen before OK succeeds.
					if(td.getSectionName().equals("")) {
						JOptionPane.showMessageDialog(null,"Item not specified section exists.");
						return;
					}
					System.out.println(before + " ? " + sectionPositions.get(td.getSectionName()) + " size :" + sectionPositions.size());
					if((Integer)sectionPositions.get(td.getSectionName()) < before) {
						JOptionPane.showMessageDialog(null,"Invalid TOC order");
						return;
					}
					else {
						before = (Integer)sectionPositions.get(td.getSectionName());
					}
				}
			}
			// Reached only after every check passes; each failure returns early and keeps the
			// editor open. An empty TOC passes them all.
			binder.toc = result;

			this.dispose();
		}
		else if(sourceObj == cancelButton) {
			this.dispose();
		}
		else if(sourceObj == importButton) {
			populateFromSections();
		}
		else if(sourceObj == frontButton) {
			// Front and Back pass the field's number to the model. Text that is not an integer,
			// such as an empty field, makes parseInt throw NumberFormatException.
			tocModel.removePrefix(Integer.parseInt(removeIndexField.getText()));
		}
		else if(sourceObj == backButton) {
			tocModel.removeSuffix(Integer.parseInt(removeIndexField.getText()));
		}
	}
}
