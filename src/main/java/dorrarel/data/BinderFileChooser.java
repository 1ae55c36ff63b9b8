package dorrarel.data;

import javax.swing.JFileChooser;

/**
 * The chooser that asks where Generate mbook writes the book. Its callers use only JFileChooser's
 * own members.
 */
public class BinderFileChooser extends JFileChooser {
}
