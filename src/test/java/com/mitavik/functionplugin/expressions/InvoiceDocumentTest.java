/*
 * Tests InvoiceDocument.uploadDocument end to end against the in-memory ContentService. Each test
 * builds a JSON query, decodes the reply's folder id, then walks the store's children to check the
 * folders, document names, stored bytes and file extensions. ServiceLocator hands out one static
 * store, so every test shares it; each test therefore uses its own folder path ("a/b", "again",
 * "x/y", "bad") so that one test's content does not clash with another's.
 */
package com.mitavik.functionplugin.expressions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.appiancorp.services.ServiceContext;
import com.appiancorp.suiteapi.common.ServiceLocator;
import com.appiancorp.suiteapi.content.Content;
import com.appiancorp.suiteapi.content.ContentFilter;
import com.appiancorp.suiteapi.content.ContentService;
import com.appiancorp.suiteapi.content.exceptions.InvalidContentException;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

public class InvoiceDocumentTest {
	private static final long REPOSITORY = 1;
	private final ServiceContext context = new ServiceContext();
	private final ContentService service = ServiceLocator.getContentService(context);
	private final InvoiceDocument function = new InvoiceDocument();

	/**
	 * Always two files, the pdf first and the txt second, both named "Name"; the values are pasted
	 * in unescaped, so they must not contain quotes.
	 */
	private static String query(long repository, String parentFolder, String first, String second) {
		return "{\"Name\":\"Name\",\"ParentFolder\":\"" + parentFolder + "\",\"Repository\":" + repository
				+ ",\"Content\":[{\"Extension\":\"pdf\",\"Data\":\"" + first + "\"},{\"Extension\":\"txt\",\"Data\":\"" + second + "\"}]}";
	}

	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	private long upload(String parentFolder, String first, String second) throws Exception {
		String reply = function.uploadDocument(context, query(REPOSITORY, parentFolder, base64(first), base64(second)));
		// FolderId comes back as a JSON string, so it is parsed here; a missing or non-numeric id
		// fails the test with an exception.
		return Long.parseLong(new Gson().fromJson(reply, DocumentInfo.class).FolderId);
	}

	/**
	 * The first child with a matching name wins. If none matches, the test fails with an
	 * AssertionError naming the missing child and its parent.
	 */
	private Content child(long parent, ContentFilter filter, String name) throws Exception {
		for (Content content : service.getChildren(parent, filter, 0))
			if (content.getName().equals(name))
				return content;
		throw new AssertionError("no " + name + " in " + parent);
	}

	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
	}

	/**
	 * getInternalFilename resolves to the newest version's file, so this reads the current
	 * content.
	 */
	private String storedText(Content document) throws Exception {
		return read(service.getInternalFilename(document.getId()));
	}

	@Test
	public void uploadStoresEachFileAsDocumentInCreatedFolderPath() throws Exception {
		long folderId = upload("a/b", "first file", "second file");

		Content a = child(REPOSITORY, ContentFilter.FOLDERS, "a");
		assertEquals(child(a.getId(), ContentFilter.FOLDERS, "b").getId().longValue(), folderId);
		Content first = child(folderId, ContentFilter.DOCUMENTS, "Name");
		// The second entry gets a "2" suffix on the shared name, since both entries carry the same
		// Name.
		Content second = child(folderId, ContentFilter.DOCUMENTS, "Name2");
		assertEquals("first file", storedText(first));
		assertEquals("second file", storedText(second));
		assertTrue(service.getInternalFilename(first.getId()).endsWith(".pdf"));
		assertTrue(service.getInternalFilename(second.getId()).endsWith(".txt"));
	}

	@Test
	public void uploadAgainAddsVersionToExistingDocument() throws Exception {
		long folderId = upload("again", "old", "old 2");
		// The path is captured before re-uploading, so the old version's file can still be checked
		// after the new version is stored.
		String firstFile = service.getInternalFilename(child(folderId, ContentFilter.DOCUMENTS, "Name").getId());

		assertEquals(folderId, upload("again", "new", "new 2"));
		// Still two documents: a repeat upload adds versions rather than new documents.
		assertEquals(2, service.getChildren(folderId, ContentFilter.DOCUMENTS, 0).length);
		assertEquals("new", storedText(child(folderId, ContentFilter.DOCUMENTS, "Name")));
		assertEquals("new 2", storedText(child(folderId, ContentFilter.DOCUMENTS, "Name2")));
		// The old file keeps "old", so the new version was written to a separate file instead of
		// overwriting the first.
		assertEquals("old", read(firstFile));
	}

	@Test
	public void getFolderIdIgnoresLeadingSlashAndReusesFolders() throws Exception {
		long folderId = Folder.getFolderId(service, REPOSITORY, "/x/y");

		assertEquals(folderId, Folder.getFolderId(service, REPOSITORY, "x/y"));
		assertEquals(folderId, child(child(REPOSITORY, ContentFilter.FOLDERS, "x").getId(), ContentFilter.FOLDERS, "y").getId().longValue());
		// Resolving the same path twice left one "x" under the root, so existing folders are
		// reused rather than duplicated.
		assertEquals(1, Arrays.stream(service.getChildren(REPOSITORY, ContentFilter.FOLDERS, 0)).filter(c -> c.getName().equals("x")).count());
	}

	@Test
	public void uploadRejectsDataThatIsNotBase64AndRepositoryThatIsNoFolder() {
		// The data contains a space and "!", which are not in the Base64 alphabet.
		assertThrows(IllegalArgumentException.class,
				() -> function.uploadDocument(context, query(REPOSITORY, "bad", "not base64!", base64("ok"))));
		// Id 999999 was never allocated in the store, so it does not name a folder.
		assertThrows(InvalidContentException.class,
				() -> function.uploadDocument(context, query(999999, "any", base64("a"), base64("b"))));
	}
}
