/*
 * Holds the level enum used by the Audit annotation's level attribute.
 */
package com.pb.spectrum.api.audit.log;

public interface AuditLogger
{

	enum Level
	{
		INFO
	}
}
