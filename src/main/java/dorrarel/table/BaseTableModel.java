/*
 * Abstract base joining Swing's AbstractTableModel with ItemList; subclasses implement both.
 */
package dorrarel.table;

import javax.swing.table.AbstractTableModel;

public abstract class BaseTableModel extends AbstractTableModel implements
		ItemList {

}
