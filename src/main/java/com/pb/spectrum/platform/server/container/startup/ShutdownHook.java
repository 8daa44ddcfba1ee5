/*
 * Closes the given Spring context when run as a JVM shutdown hook, and does nothing if it was
 * given null.
 */
package com.pb.spectrum.platform.server.container.startup;

import org.springframework.context.support.GenericApplicationContext;

class ShutdownHook implements Runnable
{

	private GenericApplicationContext appContext;

	ShutdownHook(GenericApplicationContext appContext)
	{

		this.appContext = appContext;
	}

	public void run()
	{
		if (appContext != null)
		{
			appContext.close();
		}
	}

}
