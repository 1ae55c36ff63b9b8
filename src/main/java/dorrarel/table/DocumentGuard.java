/*
 * Document filter that passes every insert, replace and remove through unchanged. Each method
 * first builds, in a StringBuilder, the full text the document would hold after the edit, read
 * with getText(0, length). It then hands the same arguments to the DocumentFilter superclass,
 * which applies the edit through the bypass. An offset outside the current text makes getText or
 * the StringBuilder call throw before any edit is applied.
 */
package dorrarel.table;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public final class DocumentGuard extends DocumentFilter {

    @Override
    public final void insertString(DocumentFilter.FilterBypass fb,
            int offs, String str, AttributeSet attrs) throws BadLocationException {
        Document doc = fb.getDocument();
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(doc.getText(0, doc.getLength()));
        strBuilder.insert(offs, str);
        strBuilder.toString();
        super.insertString(fb, offs, str, attrs);
    }

    @Override
    public final void replace(DocumentFilter.FilterBypass fb,
            int offs, int length, String str, AttributeSet attrs) throws BadLocationException {
        Document doc = fb.getDocument();
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(doc.getText(0, doc.getLength()));
        strBuilder.replace(offs, offs + length, str);
        strBuilder.toString();
        super.replace(fb, offs, length, str, attrs);
    }

    @Override
    public final void remove(DocumentFilter.FilterBypass fb,
            int offs, int length) throws BadLocationException {
        Document doc = fb.getDocument();
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(doc.getText(0, doc.getLength()));
        strBuilder.delete(offs, offs + length);
        strBuilder.toString();
        super.remove(fb, offs, length);
    }
}
