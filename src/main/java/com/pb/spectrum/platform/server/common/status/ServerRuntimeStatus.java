/*
 * A server lifecycle state that can be set, drawn from four enum values.
 */
package com.pb.spectrum.platform.server.common.status;

public interface ServerRuntimeStatus
{

	enum STATUS
	{
		INITIALIZING, STARTING, RUNNING, STOPPING
	}

	void setStatus(STATUS status);
}
