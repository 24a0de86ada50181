// Stand-in for the Appian SDK (see README).
package com.appiancorp.suiteapi.common.exceptions;

public class PrivilegeException extends Exception {
}
