package binder.file.io;

/**
 * A value that a BookList holds: a BookSettings dictionary or another BookList.
 */
public interface BookItem {
}
