package com.pb.spectrum.platform.server.container.startup;

import com.g1.dcg.server.spring.ServerStartedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationListener;

/**
 * Test bean of spring/spectrum-ext-a.xml, so every context the server makes holds one: records
 * the contexts by name, the started events they hear and the order in which they close.
 */
public class ContextRecorder implements ApplicationContextAware, ApplicationListener<ServerStartedEvent>, DisposableBean
{

	static final Map<String, ApplicationContext> contexts = new HashMap<>();

	static final List<String> receivers = new ArrayList<>();

	static final List<Object> sources = new ArrayList<>();

	static final List<String> closed = new ArrayList<>();

	private ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext context)
	{
		this.context = context;
		contexts.put(context.getDisplayName(), context);
	}

	@Override
	public void onApplicationEvent(ServerStartedEvent event)
	{
		receivers.add(context.getDisplayName());
		sources.add(event.getSource());
	}

	@Override
	public void destroy()
	{
		closed.add(context.getDisplayName());
	}
}
