// Stand-in for the Appian SDK (see README).
package com.appiancorp.suiteapi.content;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ContentOutputStream extends FileOutputStream {
	ContentOutputStream(File file) throws IOException {
		super(file);
	}
}
