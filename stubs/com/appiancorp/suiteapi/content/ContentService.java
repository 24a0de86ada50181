// Stand-in for the Appian SDK (see README): an in-memory content store that starts with one folder,
// id 1. Each document version's bytes lie in a file of its own under the folder that the system
// property appian.content.dir names (default target/content).
package com.appiancorp.suiteapi.content;

import com.appiancorp.suiteapi.content.exceptions.InvalidContentException;
import com.appiancorp.suiteapi.knowledge.Document;
import com.appiancorp.suiteapi.knowledge.KnowledgeFolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentService {
	private final File dir = new File(System.getProperty("appian.content.dir", "target/content")).getAbsoluteFile();
	private final Map<Long, Content> items = new LinkedHashMap<>();
	// Version ids of each document, oldest first; the first one is the document's own id.
	private final Map<Long, List<Long>> versions = new HashMap<>();
	private final Map<Long, File> files = new HashMap<>();
	private final Map<Long, Long> sizes = new HashMap<>();
	private long lastId;

	public ContentService() {
		add(new KnowledgeFolder());
	}

	private long add(Content content) {
		content.id = ++lastId;
		items.put(content.id, content);
		return content.id;
	}

	public Content[] getChildren(Long parentId, ContentFilter filter, int flags) throws InvalidContentException {
		if (!(items.get(parentId) instanceof KnowledgeFolder))
			throw new InvalidContentException();
		Class<?> type = filter == ContentFilter.FOLDERS ? KnowledgeFolder.class : Document.class;
		return items.values().stream().filter(c -> parentId.equals(c.parent) && type.isInstance(c)).toArray(Content[]::new);
	}

	public Long create(Content content, int unique) {
		return add(content);
	}

	public ContentOutputStream upload(Document document, int unique) throws IOException {
		long id = add(document);
		versions.put(id, new ArrayList<>());
		File file = addVersion(document, id, null);
		file.getParentFile().mkdirs();
		return new ContentOutputStream(file);
	}

	public Content getVersion(Long id, int version) {
		return items.get(id);
	}

	public Approval createVersion(Content content, int flags) {
		Document document = (Document) content;
		File file = document.getFileSystemId() == ContentConstants.ALLOCATE_FSID ? null : files.get(current(document.getId()));
		long id = ++lastId;
		addVersion(document, id, file);
		return new Approval(new Long[] {id});
	}

	// A null file means a new one, named after the version and the document's extension.
	private File addVersion(Document document, long versionId, File file) {
		if (file == null)
			file = new File(dir, document.getId() + "/" + versionId + "." + document.getExtension());
		versions.get(document.getId()).add(versionId);
		files.put(versionId, file);
		return file;
	}

	private long current(long id) {
		List<Long> list = versions.get(id);
		return list == null ? id : list.get(list.size() - 1);
	}

	public String getInternalFilename(Long id) {
		return files.get(current(id)).getPath();
	}

	public void setSizeOfDocumentVersion(Long versionId) {
		sizes.put(versionId, files.get(versionId).length());
	}
}
