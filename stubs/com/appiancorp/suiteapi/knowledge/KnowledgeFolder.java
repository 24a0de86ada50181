// Stand-in for the Appian SDK (see README).
package com.appiancorp.suiteapi.knowledge;

import com.appiancorp.suiteapi.content.Content;

public class KnowledgeFolder extends Content {
}
