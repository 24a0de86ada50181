// Stand-in for the Appian SDK (see README).
package com.appiancorp.suiteapi.content;

public class ContentConstants {
	public static final int UNIQUE_NONE = 0;
	public static final int VERSION_CURRENT = 0;
	public static final int ALLOCATE_FSID = -1;
}
