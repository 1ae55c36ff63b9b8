package binder.file.io;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A dictionary with string keys, kept in the order they were first set. Values are Strings,
 * BookLists or other BookSettings.
 */
public final class BookSettings implements BookItem {
	private final Map<String, Object> values = new LinkedHashMap<>();

	/**
	 * A List of Maps, such as Sections or TOC, is kept as a BookList of BookSettings. Setting a key
	 * again keeps its place.
	 */
	public void setValue(String key, Object value) {
		if (value instanceof List) {
			List<?> list = (List<?>) value;
			BookItem[] items = new BookItem[list.size()];
			for (int i = 0; i < items.length; i++) {
				BookSettings item = new BookSettings();
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) list.get(i)).entrySet()) {
					item.setValue(entry.getKey().toString(), entry.getValue());
				}
				items[i] = item;
			}
			value = new BookList(items);
		}
		values.put(key, value);
	}

	public Object valueFor(String key) {
		return values.get(key);
	}

	public Object valueForKey(String key) {
		return values.get(key);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public Set<String> keySet() {
		return values.keySet();
	}
}
