package com.pb.spectrum.platform.server.container.startup;

import static com.pb.spectrum.platform.server.common.status.ServerRuntimeStatus.STATUS.RUNNING;
import static com.pb.spectrum.platform.server.common.status.ServerRuntimeStatus.STATUS.STARTING;
import static com.pb.spectrum.platform.server.common.status.ServerRuntimeStatus.STATUS.STOPPING;
import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hazelcast.core.Hazelcast;
import com.pb.spectrum.platform.server.common.status.ServerRuntimeStatus.STATUS;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Starts a server in this JVM, then stops and restarts it through the platform MBean server. It
 * checks that the old root context closes and a fresh root becomes active. A listener must hear
 * STOPPING, STARTING and RUNNING in that order, the started event must reach a root context twice,
 * and the cluster lock must be free afterward.
 */
class ServerJmxTest
{

	@Test
	void stopThenStartOverJmx() throws Exception
	{
		new File(System.getProperty("g1.server.dir"), "conf").mkdirs();
		Main.main(new String[0]);
		ConfigurableApplicationContext root = (ConfigurableApplicationContext) ContextRecorder.contexts.get("root");
		ServerLifecycleRuntimeStatus status = root.getBean("serverRuntimeStatus", ServerLifecycleRuntimeStatus.class);
		assertEquals(RUNNING, status.getStatus());
		List<STATUS> heard = new ArrayList<>();
		// Registered after startup, so the list holds only the states caused by the JMX stop and
		// start.
		status.registerListener(heard::add);
		MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("dcg.manager:service=SpectrumPlatform");

		mbeanServer.invoke(name, "stop", null, null);
		assertFalse(root.isActive());
		assertFalse(((Server) ContextRecorder.sources.get(0)).isRunning());
		mbeanServer.invoke(name, "start", null, null);

		// The recorder map is read again because the restart records a new root context under the
		// same name.
		assertTrue(((ConfigurableApplicationContext) ContextRecorder.contexts.get("root")).isActive());
		assertEquals(asList(STOPPING, STARTING, RUNNING), heard);
		assertEquals(asList("root", "root"), ContextRecorder.receivers);
		// The first Hazelcast member found in this JVM must see ClusterLock released once the
		// restart has finished.
		assertFalse(Hazelcast.getAllHazelcastInstances().iterator().next().getLock("ClusterLock").isLocked());
	}
}
