package com.g1.dcg.server.spring;

import org.springframework.context.ApplicationEvent;

/**
 * Published in the root context once the server has started. Its source is the server.
 */
public class ServerStartedEvent extends ApplicationEvent
{

	public ServerStartedEvent(Object source)
	{
		super(source);
	}
}
