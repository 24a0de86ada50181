// Stand-in for the Appian SDK (see README).
package com.appiancorp.suiteapi.common;

import com.appiancorp.services.ServiceContext;
import com.appiancorp.suiteapi.content.ContentService;

public class ServiceLocator {
	private static final ContentService CONTENT_SERVICE = new ContentService();

	/**
	 * The context is ignored and every caller gets one shared store, unlike Appian, whose service
	 * acts for the context's user.
	 */
	public static ContentService getContentService(ServiceContext sc) {
		return CONTENT_SERVICE;
	}
}
