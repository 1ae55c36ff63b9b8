/*
 * Serves a three-column Swing table of table-of-contents rows from two parallel lists: a baseline
 * and a working copy of each row. The table shows and edits the working rows. refreshRow copies
 * the baseline back over a row, and the title trimming methods make trimmed titles the new
 * baseline. Each add, insert and remove changes both lists at the same index, which keeps them the
 * same length and order. setData must run first, because both lists are null until it does.
 */
package dorrarel.table;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import dorrarel.BinderPanel;
import dorrarel.data.TocData;
import dorrarel.data.SectionData;

public final class TocTableModel extends BaseTableModel {
	private String[] columnNames = { 
			"Title", 
			"Section Name",
			"Page No."
	};

	/**
	 * Baseline rows, the source for refreshRow and the left side of the debug comparisons.
	 */
	private ArrayList originalRows;
	private ArrayList workingRows;
	/**
	 * Supplies the sections whose page counts bound page-number edits.
	 */
	private BinderPanel book;

	public TocTableModel(BinderPanel book) {
		this.book = book;
	}

	// 基本的数据处理
	public final void setData(ArrayList rows) {
		// Each list gets its own TocData copies, so neither the caller's objects nor the other
		// list are shared.
		this.originalRows = copyOf(rows);
		this.workingRows = copyOf(rows);
		this.fireTableDataChanged();
	}

	private static ArrayList copyOf(ArrayList rows) {
		ArrayList result = new ArrayList(rows.size());
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			TocData row = (TocData) iter.next();
			result.add(row.copy());
		}
		return result;
	}

	@Override
	public final Object getAll() {
		return null;
	}

	@Override
	public final void clearAll() {

	}

	// 更新、转储数据
	public final void addRow(TocData rowData) {
		// The passed object itself becomes the baseline, so later changes the caller makes to it
		// alter what refreshRow restores.
		this.originalRows.add(rowData);
		this.workingRows.add(rowData.copy());
		int toIndex = originalRows.size() - 1;
		fireTableRowsInserted(toIndex, toIndex);
	}

	@Override
	public final void insertAt(Object item, int row) {
		// The working list gets a copy, so later edits to this row leave its original unchanged.
		originalRows.add(row, (TocData) item);
		workingRows.add(row, ((TocData) item).copy());
		this.fireTableRowsInserted(row, row);
	}

	/**
	 * Returns the live working object; changing it through its setters alters the table without
	 * firing any event.
	 */
	public final TocData getRow(int row) {
		return (TocData) workingRows.get(row);
	}

	@Override
	public final void removeAt(int row) {
		originalRows.remove(row);
		workingRows.remove(row);
		fireTableRowsDeleted(row, row);
	}

	/**
	 * Titles no longer than digits stay as they are. For example, digits 3 turns "01 Intro" into
	 * "Intro". The original gets a copy of the trimmed row, so refreshRow restores the trimmed
	 * title.
	 */
	public final void removePrefix(int digits) {
		// A digits value of zero or less leaves every title alone but still fires a full refresh.
		if (digits > 0) {
			for (int i = 0; i < workingRows.size(); i++) {
				TocData data = (TocData) workingRows.get(i);
				String title = data.getTitle();
				if (title.length() > digits) {
					title = title.substring(digits);
				}
				data.setTitle(title);
				workingRows.set(i, data);
				originalRows.set(i, data.copy());
			}
		}
		fireTableDataChanged();
	}

	/**
	 * For example, digits 4 turns "Intro.pdf" into "Intro". Short titles are kept, and the original
	 * gets a copy of the trimmed row.
	 */
	public final void removeSuffix(int digits) {
		if (digits > 0) {
			for (int i = 0; i < workingRows.size(); i++) {
				TocData data = (TocData) workingRows.get(i);
				String title = data.getTitle();
				if (title.length() > digits) {
					title = title.substring(0, title.length() - digits);
				}
				data.setTitle(title);
				workingRows.set(i, data);
				originalRows.set(i, data.copy());
			}
		}
		fireTableDataChanged();
	}

	// 刷新：用原始数据恢复该行
	public final void refreshRow(int row) {
		// Discards every edit in that row, including title, section and page, not just one cell.
		TocData old = (TocData) originalRows.get(row);
		workingRows.set(row, old.copy());
		this.fireTableRowsUpdated(row, row);
	}

	public final ArrayList getRows() {
		// The caller gets copies, so changing them does not touch the model.
		return copyOf(workingRows);
	}

	// TableModel 的回调
	@Override
	public final int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public final String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public final int getRowCount() {
		return workingRows.size();
	}

	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		Object result = null;
		TocData rowData = (TocData) workingRows.get(rowIndex);
		switch (columnIndex) {
		case 0:
			result = rowData.getTitle();
			break;
		case 1:
			result = rowData.getSectionName();
			break;
		case 2:
			// The stored index is zero-based, so "4" displays as "5". Text that is not a number
			// throws NumberFormatException.
			int pageIndex = Integer.parseInt(rowData.getPageIndex());
			result = "" + (pageIndex + 1);
			break;
		default:
			result = null;
			break;
		}
		return result;
	}

	@Override
	public final Class getColumnClass(int columnIndex) {
		// Reads row 0, so this relies on the table having at least one row. All three columns
		// yield Strings.
		Object value = getValueAt(0, columnIndex);
		Class clazz = value.getClass();
		return clazz;
	}

	/**
	 * 允许编辑所有cell
	 */
	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	/**
	 * 逐cell修改
	 */
	@Override
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		System.out.println("Setting value at " + rowIndex + "," + columnIndex
				+ " to " + aValue + " (an instance of "
				+ aValue.getClass() + ")");

		// Edits the working row in place; its baseline stays as it was.
		TocData data = (TocData) workingRows.get(rowIndex);
		switch (columnIndex) {
		case 0:
			data.setTitle(aValue.toString());
			break;
		case 1:
			data.setSectionName(aValue.toString());
			break;
		case 2:
			// Page numbers are entered one-based and must lie in 1 to the section's page count.
			// For example, entering 3 stores "2". Non-numeric input gets the same message.
			if (data.getSectionName().equals("")) {
				JOptionPane.showMessageDialog(null, "section is null");
				return;
			}
			// Returns -1 when no section has this name, which the range check below then rejects.
			int totalPage = findSectionPages(data.getSectionName());
			int modifyNo;
			try {
				modifyNo = Integer.parseInt(aValue.toString().trim());
			} catch (NumberFormatException e) {
				modifyNo = 0;
			}
			// With an unknown section the message reads "1 ~ -1". Every rejected value returns
			// before the update event and the dump.
			if (totalPage == -1 || modifyNo <= 0 || modifyNo > totalPage) {
				JOptionPane.showMessageDialog(null,
						"section Page index must be in 1 ~ " + totalPage + ". ");
				return;
			} else {
				data.setPageIndex("" + (modifyNo - 1));
			}
			break;
		default:
			break;
		}
		workingRows.set(rowIndex, data);
		this.fireTableCellUpdated(rowIndex, columnIndex);
		dumpDiff();
	}

	private int findSectionPages(String secName) {
		// The first section whose name equals secName wins. Its page count must parse as an int,
		// or NumberFormatException is thrown.
		Iterator iter = book.sections.iterator();
		while (iter.hasNext()) {
			SectionData data = (SectionData) iter.next();
			if (data.getName().equals(secName)) {
				int result = Integer.parseInt(data.getNumberOfPages());
				return result;
			}
		}
		return -1;
	}

	// 调试辅助
	private void dumpDiff() {
		System.out.println("New value of data:");
		for (int i = 0, iEnd = getRowCount(); i < iEnd; i++) {
			System.out.print("    row " + i + " : ");
			System.out.print(" T_ "
					+ ((TocData) originalRows.get(i)).getTitle().equals(
							((TocData) workingRows.get(i)).getTitle()));
			System.out.print("/ S_ "
					+ ((TocData) originalRows.get(i)).getSectionName().equals(
							((TocData) workingRows.get(i)).getSectionName()));
			System.out.print("/ P_ "
					+ ((TocData) originalRows.get(i)).getPageIndex().equals(
							((TocData) workingRows.get(i)).getPageIndex()));
			System.out.print("/ D_ "
					+ ((TocData) originalRows.get(i)).getDescription().equals(
							((TocData) workingRows.get(i)).getDescription()));
			System.out.println();
		}
		System.out.println("--------------------------");
	}

	// 调试辅助
	@Override
	public final void printAll() {
		System.out.println("============================");
		for (int i = 0; i < workingRows.size(); i++)
			System.out.println(i + "_"
					+ ((TocData) workingRows.get(i)).getSectionName() + " / "
					+ ((TocData) originalRows.get(i)).getSectionName());
	}

	// 接口实现
	@Override
	public final Object getAt(int row) {
		// Returns the live working row, as getRow does.
		return getRow(row);
	}

}
