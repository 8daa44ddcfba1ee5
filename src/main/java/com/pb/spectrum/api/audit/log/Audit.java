package com.pb.spectrum.api.audit.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes the audit record of a method. Nothing in this project reads it; an audit logger of
 * the larger program does.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Audit
{

	String module();

	AuditLogger.Level level();

	String event();

	boolean exceptionConvertsToError();

	String objectType();

	String[] tags();
}
