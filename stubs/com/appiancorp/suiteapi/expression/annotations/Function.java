// Stand-in for the Appian SDK (see README).
package com.appiancorp.suiteapi.expression.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Function {
}
