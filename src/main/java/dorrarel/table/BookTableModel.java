/*
 * Table model that shows the project's sections, one per row, in five columns. rows holds the same
 * list object as project.sections, so every add, insert, remove, set and sort here changes the
 * project's section order directly. Because of that, reload() only has to re-point the field and
 * repaint. removeRow also drops the removed section's TOC entries, and clearAll rebuilds
 * project.toc to follow the row order.
 */
package dorrarel.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import dorrarel.BinderPanel;
import dorrarel.data.SectionData;
import dorrarel.data.TocData;

public final class BookTableModel extends BaseTableModel {

    private ArrayList rows;
    /**
     * The column indices must match the cases in getValueAt.
     */
    private String[] columnNames = {"Section Name", "Section Title", "Pages","PagesSize", "Version"};
    private BinderPanel project = null;

    public BookTableModel(BinderPanel pj) {
        super();
        project = pj;
        rows = project.sections;
        this.fireTableDataChanged();
    }

    public final void reload() {
        // Picks up a project.sections list that may have been replaced since construction.
        rows = project.sections;
        this.fireTableDataChanged();
    }

    @Override
    public final String getColumnName(int i) {
        return columnNames[i];
    }

    @Override
    public final int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public final int getRowCount() {
        return rows.size();
    }

    public final SectionData getRow(int index) {
        return (SectionData) rows.get(index);
    }

    @Override
    public final Object getValueAt(int row, int col) {
        SectionData sd = (SectionData) rows.get(row);
        switch (col) {
            case 0:
                return sd.getName();
            case 1:
                return sd.getSectionTitle();
            case 2:
                return sd.getNumberOfPages();
            case 3:
                return sd.getPageSize();
            case 4:
                return sd.getVersion();
            default:
                return null;
        }
    }

    @Override
    public final Object getAll() {
        ArrayList data = new ArrayList();
        for (SectionData se : ((ArrayList<SectionData>) rows)) {
            data.add(se.getName());
        }
        return data;
    }

    @Override
    public final void clearAll() {
        // No row is removed here. project.toc is rebuilt in row order, keeping only entries whose
        // section name matches a row. With rows A and B and toc [B1, A1, C1, A2], the result is
        // [A1, A2, B1]. Two rows with the same name would add that section's entries twice.
        ArrayList data = new ArrayList();
        for (SectionData se : ((ArrayList<SectionData>) rows)) {
            for (TocData to : ((ArrayList<TocData>) project.toc)) {
                if (se.getName().equals(to.getSectionName())) {
                    data.add(to);
                }
            }
        }
        project.toc = data;
        this.fireTableDataChanged();
    }

    public final void addRow(SectionData sd) {
        rows.add(sd);
        int row = rows.size() - 1;
        this.fireTableRowsInserted(row, row);
    }

    @Override
    public final void insertAt(Object object, int insertIndex) {
        rows.add(insertIndex, (SectionData) object);
        fireTableRowsInserted(insertIndex, insertIndex);
    }

    @Override
    public final void removeAt(int selectedIndex) {
        // Removes only the row and leaves project.toc untouched, unlike removeRow.
        rows.remove(selectedIndex);
        this.fireTableRowsDeleted(selectedIndex, selectedIndex);
    }

    public final void removeRow(int i) {
        // Every TOC entry that carries the removed row's name is dropped, including entries shared
        // with another row of the same name.
        String name = ((SectionData) rows.remove(i)).getName();
        //delete step
        for (Iterator iterator = project.toc.iterator(); iterator.hasNext();) {
            TocData item = (TocData) iterator.next();
            if (item.getSectionName().equals(name)) {
                iterator.remove();
            }
        }
        this.fireTableRowsDeleted(i, i);
    }

    public final boolean containsItem(SectionData dt) {
        boolean flag = false;
        for (SectionData data : (ArrayList<SectionData>) rows) {
            // Sections are matched by path, not by name or object identity.
            if (data.getPath().equals(dt.getPath())) {
                flag = true;
            }
        }
        return flag;
    }

    public final void replaceItem(SectionData dt) {
        for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
            SectionData item = (SectionData) iterator.next();
            if (item.getPath().equals(dt.getPath())) {
                // Only the first row with a matching path is replaced.
                int i = rows.indexOf(item);
                rows.set(i, dt);
                System.out.println("ex  : " + item.toString());
                System.out.println("new : " + dt.toString());
                this.fireTableDataChanged();
                break;
            }
        }
    }

    @Override
    public final void printAll() {
        System.out.println("============================");
        for (int i = 0; i < rows.size(); i++) {
            System.out.println(i + "_" + ((SectionData) rows.get(i)).getName());
        }
    }

    public final void sortRows() {
        // Uses the elements' natural ordering, so SectionData must be Comparable. The TOC order is
        // not touched.
        Collections.sort(rows);
        this.fireTableDataChanged();
    }

    @Override
    public final Object getAt(int index) {
        return getRow(index);
    }
}
