/*
 * Index-based list operations: remove, insert, read one or all items, clear and print.
 */
package dorrarel.table;

interface ItemList {

    void removeAt(int selectedIndex);

    void insertAt(Object object, int insertIndex);

    void clearAll();

    void printAll();

    Object getAt(int index);

    Object getAll();
}
