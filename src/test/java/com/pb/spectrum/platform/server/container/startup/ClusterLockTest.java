/*
 * Starts two Hazelcast members in one JVM. It checks that an enabled ClusterLock on one member
 * blocks the same lock on the other member until it is released. It also checks that a disabled
 * lock takes nothing in the cluster. All members are shut down at the end, so later tests in the
 * JVM start with none.
 */
package com.pb.spectrum.platform.server.container.startup;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;

import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

class ClusterLockTest
{

	@Test
	void oneMemberHoldingTheLockBlocksAnotherUntilReleased() throws Exception
	{
		// Both members join through hazelcast.xml.
		HazelcastInstance firstMember = Hazelcast.newHazelcastInstance();
		HazelcastInstance secondMember = Hazelcast.newHazelcastInstance();
		try
		{
			ClusterLock first = lock(firstMember, true);
			ClusterLock second = lock(secondMember, true);
			CountDownLatch acquired = new CountDownLatch(1);
			first.acquire();
			Thread other = new Thread(() ->
			{
				second.acquire();
				acquired.countDown();
				second.release();
			});
			other.start();
			// Two seconds with no countdown show that the second member is still waiting on the
			// lock the first one holds.
			assertFalse(acquired.await(2, SECONDS));
			first.release();
			assertTrue(acquired.await(30, SECONDS));
			other.join();

			ClusterLock disabled = lock(firstMember, false);
			disabled.acquire();
			// The second member sees the cluster lock named ClusterLock as free, so the disabled
			// acquire took nothing.
			assertFalse(secondMember.getLock("ClusterLock").isLocked());
			disabled.release();
		}
		finally
		{
			Hazelcast.shutdownAll();
		}
	}

	private static ClusterLock lock(HazelcastInstance member, boolean enabled)
	{
		ClusterLock lock = new ClusterLock();
		lock.setHazelcastInstance(member);
		lock.setEnabled(enabled);
		return lock;
	}
}
