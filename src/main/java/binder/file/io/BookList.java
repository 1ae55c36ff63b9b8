package binder.file.io;

/**
 * An ordered list of items, such as the Sections or the TOC of a book's settings.
 */
public final class BookList implements BookItem {
	private final BookItem[] items;

	BookList(BookItem[] items) {
		this.items = items;
	}

	public BookItem[] getItems() {
		return items.clone();
	}
}
