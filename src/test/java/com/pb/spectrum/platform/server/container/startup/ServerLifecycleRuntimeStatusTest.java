/*
 * Checks that a new status starts at INITIALIZING and that every registered listener is told of
 * each set, even a repeat of the same state. It also checks that an unregistered listener hears
 * nothing more.
 */
package com.pb.spectrum.platform.server.container.startup;

import static com.pb.spectrum.platform.server.common.status.ServerRuntimeStatus.STATUS.INITIALIZING;
import static com.pb.spectrum.platform.server.common.status.ServerRuntimeStatus.STATUS.RUNNING;
import static com.pb.spectrum.platform.server.common.status.ServerRuntimeStatus.STATUS.STARTING;
import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pb.spectrum.platform.server.common.status.ServerRuntimeStatus.STATUS;
import com.pb.spectrum.platform.server.common.status.ServerRuntimeStatusListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ServerLifecycleRuntimeStatusTest
{

	@Test
	void everyListenerHearsEachSetUntilUnregistered()
	{
		ServerLifecycleRuntimeStatus status = new ServerLifecycleRuntimeStatus();
		assertEquals(INITIALIZING, status.getStatus());
		List<STATUS> first = new ArrayList<>();
		List<STATUS> second = new ArrayList<>();
		// The listener is kept in a variable because unregistering needs this same instance; a
		// second first::add would be a different object.
		ServerRuntimeStatusListener firstListener = first::add;
		status.registerListener(firstListener);
		status.registerListener(second::add);

		status.setStatus(STARTING);
		status.setStatus(STARTING);
		status.unregisterListener(firstListener);
		status.setStatus(RUNNING);

		// first stops at two entries because it was removed before RUNNING was set.
		assertEquals(asList(STARTING, STARTING), first);
		assertEquals(asList(STARTING, STARTING, RUNNING), second);
		assertEquals(RUNNING, status.getStatus());
	}
}
