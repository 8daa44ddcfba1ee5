/*
 * Holds the current server status, starting at INITIALIZING, and pushes every change to registered
 * listeners.
 */
package com.pb.spectrum.platform.server.container.startup;

import com.pb.spectrum.platform.server.common.status.ServerRuntimeStatus;
import com.pb.spectrum.platform.server.common.status.ServerRuntimeStatusListener;

import java.util.ArrayList;
import java.util.List;

public class ServerLifecycleRuntimeStatus implements ServerRuntimeStatus
{

	private STATUS status = STATUS.INITIALIZING;
	
	private List<ServerRuntimeStatusListener> listeners = new ArrayList<>();
	
	public STATUS getStatus()
	{
		return status;
	}

	@Override
	public void setStatus(STATUS status)
	{
		this.status = status;
		
		// Listeners run synchronously on the caller's thread in registration order after the new
		// value is stored, so one reading getStatus sees it; a listener registered twice is
		// notified twice.
		listeners.forEach(l->l.notify(status));
	}
	
	public void registerListener(ServerRuntimeStatusListener listener)
	{
		listeners.add(listener);
	}
	
	public void unregisterListener(ServerRuntimeStatusListener listener)
	{
		listeners.remove(listener);
	}

}
