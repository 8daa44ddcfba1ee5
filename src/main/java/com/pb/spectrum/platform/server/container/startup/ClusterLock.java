/*
 * Serializes work across a cluster behind one named Hazelcast lock when enabled; callers pair
 * acquire with release, and Server wraps both start and stop in that pair so cluster members do
 * not run them at the same time.
 */
package com.pb.spectrum.platform.server.container.startup;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.ILock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterLock
{

	private static final Logger logger = LoggerFactory.getLogger(ClusterLock.class);

	private static final String CLUSTER_LOCK = "ClusterLock";

	private HazelcastInstance hazelcastInstance;

	/**
	 * When false, acquire and release do nothing, so the Hazelcast instance need not be set at
	 * all.
	 */
	private boolean enabled;

	public void setHazelcastInstance(HazelcastInstance hazelcastInstance)
	{
		this.hazelcastInstance = hazelcastInstance;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	void acquire()
	{
		if (enabled)
		{
			logger.debug("Acquiring cluster lock...");
			ILock lock = hazelcastInstance.getLock(CLUSTER_LOCK);
			lock.lock();

			logger.debug("...lock acquired");
		}
	}

	void release()
	{
		if (enabled)
		{
			logger.debug("Releasing cluster lock...");
			ILock lock = hazelcastInstance.getLock(CLUSTER_LOCK);
			lock.unlock();
			logger.debug("...lock released");
		}
	}
}
