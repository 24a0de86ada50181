// Stand-in for the Appian SDK (see README).
package com.appiancorp.suiteapi.content.exceptions;

public class NotLockOwnerException extends Exception {
}
