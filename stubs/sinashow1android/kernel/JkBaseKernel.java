// Stands in for the native word filter (libJKW): it checks text against the word list loadInternetFile reads (UTF-8, one word a line).
package sinashow1android.kernel;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class JkBaseKernel {

	/** The words loaded into memory. */
	private List<String> words = new ArrayList<String>();

	/** The file they came from. */
	private String path;

	/** 0 ok. Starts with no words. */
	public int createInstance() {
		words = new ArrayList<String>();
		path = null;
		return 0;
	}

	/** Loads the word list file; 0 ok, -1 unreadable. */
	public int loadInternetFile(String file) {
		try {
			words = read(file);
			path = file;
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/** 0 when the text holds a loaded word, else 1. */
	public int isLegalWithinMem(String text) {
		return legal(words, text);
	}

	/** 0 when the text holds a word of the loaded file as it is now on disk, else 1. */
	public int isLegalWithinFile(String text) {
		try {
			return path == null ? 1 : legal(read(path), text);
		} catch (IOException e) {
			return 1;
		}
	}

	private static int legal(List<String> list, String text) {
		for (String w : list) {
			if (text.contains(w)) {
				return 0;
			}
		}
		return 1;
	}

	private static List<String> read(String file) throws IOException {
		List<String> list = new ArrayList<String>();
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				if (line.trim().length() > 0) {
					list.add(line.trim());
				}
			}
		} finally {
			r.close();
		}
		return list;
	}
}
