// Stand-in for the Appian SDK (see README).
package com.appiancorp.services;

public class ServiceContext {
}
