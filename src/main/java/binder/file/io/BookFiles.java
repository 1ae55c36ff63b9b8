package binder.file.io;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;

/**
 * Reads and writes XML property lists: a dictionary is a BookSettings, an array a BookList, and
 * every other value a String.
 */
public final class BookFiles {

	public static Object read(File file) throws IOException {
		try {
			return fromPlist(PropertyListParser.parse(file));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(file + " is not a property list", e);
		}
	}

	public static void write(BookSettings settings, File file) throws IOException {
		PropertyListParser.saveAsXML(toPlist(settings), file);
	}

	private static Object fromPlist(NSObject object) {
		if (object instanceof NSDictionary) {
			BookSettings settings = new BookSettings();
			for (Map.Entry<String, NSObject> entry : ((NSDictionary) object).entrySet()) {
				settings.setValue(entry.getKey(), fromPlist(entry.getValue()));
			}
			return settings;
		}
		if (object instanceof NSArray) {
			NSObject[] array = ((NSArray) object).getArray();
			BookItem[] items = new BookItem[array.length];
			for (int i = 0; i < array.length; i++) {
				items[i] = (BookItem) fromPlist(array[i]);
			}
			return new BookList(items);
		}
		return object.toString();
	}

	private static NSObject toPlist(Object value) {
		if (value instanceof BookSettings) {
			BookSettings settings = (BookSettings) value;
			NSDictionary dict = new NSDictionary();
			for (String key : settings.keySet()) {
				dict.put(key, toPlist(settings.get(key)));
			}
			return dict;
		}
		if (value instanceof BookList) {
			BookItem[] items = ((BookList) value).getItems();
			NSArray array = new NSArray(items.length);
			for (int i = 0; i < items.length; i++) {
				array.setValue(i, toPlist(items[i]));
			}
			return array;
		}
		return new NSString(value.toString());
	}
}
