/*
 * Static helpers that select or remove rows of a JTable backed by a BaseTableModel.
 */
package dorrarel.table;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

final class TableRowUtils {

    public static void selectRows(final JTable table, ArrayList rows) {
        ListSelectionModel selectionModel = table.getSelectionModel();
        // Clears first so that only the given rows end up selected.
        selectionModel.clearSelection();
        for (Integer row : (ArrayList<Integer>) rows) {
            selectionModel.addSelectionInterval(row, row);
        }
    }

    public static void removeSelectedRows(final JTable table) {
        int[] selrows = table.getSelectedRows();
        // Going from the highest index down keeps the lower selected indices valid while removing.
        for (int ix = selrows.length - 1; ix >= 0; ix--) {
            ((BaseTableModel) table.getModel()).removeAt(selrows[ix]);
        }
    }
}
