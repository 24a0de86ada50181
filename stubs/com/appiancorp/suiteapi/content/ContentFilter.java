// Stand-in for the Appian SDK (see README).
package com.appiancorp.suiteapi.content;

public enum ContentFilter {
	FOLDERS, DOCUMENTS
}
