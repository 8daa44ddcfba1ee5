/*
 * Starts the process from a command line: it chooses one Spring XML file, builds and refreshes a
 * context from it, then registers a hook that closes that context when the JVM exits.
 */
package com.pb.spectrum.platform.server.container.startup;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

public class Main
{

	private static final String DEFAULT_CONTEXT_FILE = "enterprise-server.xml";

	private static final Log log = LogFactory.getLog(Main.class);

	public static void main(String[] args) throws Exception
	{

		String contextFile = DEFAULT_CONTEXT_FILE;
		// No argument keeps the default file, one argument replaces it, and two or more are
		// rejected before anything loads.
		if (args.length == 1)
		{
			contextFile = args[0];
		}
		else if (args.length > 1)
		{
			throw new IllegalArgumentException("Only one argument allowed (Spring configuration file)");
		}

		if (log.isDebugEnabled())
		{
			log.debug("Loading application context from: " + contextFile);
		}
		GenericApplicationContext appContext = new GenericApplicationContext();
		appContext.setDisplayName("Main");

		XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(appContext);
		// The classpath*: prefix lets every matching resource on the classpath contribute bean
		// definitions.
		xmlReader.loadBeanDefinitions("classpath*:" + contextFile);

		appContext.refresh();
		if (log.isDebugEnabled())
		{
			log.debug("Loaded application context from: " + contextFile);
		}

		Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownHook(appContext)));
	}

}
