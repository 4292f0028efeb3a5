package ex.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for one file extension.
 */
public class MyFileFilter extends FileFilter {

	private final String extension;
	private final String description;

	public MyFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	/** @return the extension of the file, in lower case, or null where it has none */
	public static String getExtension(File f) {
		String name = f.getName();
		int i = name.lastIndexOf('.');
		return (i > 0 && i < name.length() - 1) ? name.substring(i + 1).toLowerCase() : null;
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || extension.equalsIgnoreCase(getExtension(f));
	}

	@Override
	public String getDescription() {
		return description;
	}
}
