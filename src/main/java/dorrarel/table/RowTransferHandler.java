/*
 * Moves rows within one JTable by drag and drop. The transferable carries a single row index, but
 * importData moves the whole current selection. It removes the selected rows, reinserts them as
 * one block at the drop point, reselects them, and then calls the model's clearAll and printAll.
 * The cursor shows move or no-drop while hovering and is reset after a drop or when the drag ends.
 */
package dorrarel.table;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;
import java.util.ArrayList;

import javax.activation.DataHandler;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

public class RowTransferHandler extends TransferHandler {

    private final DataFlavor rowFlavor = new DataFlavor(Integer.class, "Integer Row Index");
    private JTable table = null;

    public RowTransferHandler(JTable table) {
        this.table = table;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        assert (c == table);
        // Only the lead selected row is carried; importData reads the full selection from the
        // table again.
        return new DataHandler(new Integer(table.getSelectedRow()), rowFlavor.getMimeType());
    }

    @Override
    public boolean canImport(TransferHandler.TransferSupport info) {
        // Accepts drops only back onto this same table.
        boolean b = info.getComponent() == table && info.isDrop() && info.isDataFlavorSupported(rowFlavor);
        table.setCursor(b ? DragSource.DefaultMoveDrop : DragSource.DefaultMoveNoDrop);
        return b;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return TransferHandler.COPY_OR_MOVE;
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport info) {
        JTable target = (JTable) info.getComponent();
        JTable.DropLocation dl = (JTable.DropLocation) info.getDropLocation();
        int index = dl.getRow();
        int max = table.getModel().getRowCount();
        // A drop below the last row, or outside any row (row -1), appends at the end.
        if (index < 0 || index > max) {
            index = max;
        }
        target.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        try {
            Integer rowFrom = (Integer) info.getTransferable().getTransferData(rowFlavor);
            // Dropping onto the dragged row itself changes nothing and returns false.
            if (rowFrom != -1 && rowFrom != index) {
                int[] selIndex = table.getSelectedRows();

                // Each selected row above the drop point vanishes before insertion, so the target
                // moves up one per such row. With rows a to g, b and c selected and a drop at 5,
                // index becomes 3, and after removal of [a, d, e, f, g] the block lands before f.
                int shift = 0;
                for (int row : selIndex) {
                    if (index > row) {
                        shift++;
                    }
                }
                index = index - shift;
                // Get the selected Item(s)
                // The rows are collected before removal, because removal changes the indices.
                ArrayList movedItems = new ArrayList();
                int[] itemsMove;
                itemsMove = table.getSelectedRows();
                for (int i : itemsMove) {
                    Object obj = ((BaseTableModel) table.getModel()).getAt(i);
                    movedItems.add(obj);
                }

                TableRowUtils.removeSelectedRows(table);
                int row = index;
                ArrayList selrows = new ArrayList();
                for (Object object : movedItems) {
                    selrows.add(row);
                    ((BaseTableModel) table.getModel()).insertAt(object, row++);
                }
                // For BookTableModel, the clearAll call reorders the TOC to match the new section
                // order.
                TableRowUtils.selectRows(table, selrows);
                ((BaseTableModel) table.getModel()).clearAll();
                ((BaseTableModel) table.getModel()).printAll();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    protected void exportDone(JComponent c, Transferable t, int act) {
        // A cancelled drag or a drop elsewhere ends here too, and needs the cursor back.
        table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
