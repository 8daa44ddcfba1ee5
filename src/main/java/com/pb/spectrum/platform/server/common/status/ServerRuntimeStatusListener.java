/*
 * Callback that is handed a server lifecycle state when one is reported.
 */
package com.pb.spectrum.platform.server.common.status;

public interface ServerRuntimeStatusListener
{

	void notify(ServerRuntimeStatus.STATUS status);
}
