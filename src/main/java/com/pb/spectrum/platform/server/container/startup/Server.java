/*
 * Runs platform startup and shutdown as a Spring SmartLifecycle bean that can also be triggered
 * over JMX. start takes the cluster lock, copies injected properties into system properties,
 * resets the temp directory and builds a tree of application contexts from a SpringContext
 * description, pushing each onto a stack. stop pops and closes them, then deletes the temp
 * directory. Both report through the shared ServerRuntimeStatus, which is also registered into
 * every context built.
 */
package com.pb.spectrum.platform.server.container.startup;

import com.g1.cdq.util.FileUtil;
import com.g1.dcg.server.spring.ServerStartedEvent;
import com.pb.spectrum.api.audit.log.Audit;
import com.pb.spectrum.api.audit.log.AuditLogger;
import com.pb.spectrum.platform.server.common.CommonSystemUtils;
import com.pb.spectrum.platform.server.common.status.ServerRuntimeStatus;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.SmartLifecycle;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource(objectName="dcg.manager:service=SpectrumPlatform", description="Spectrum Technology Platform")
public class Server implements SmartLifecycle
{

	private static final Logger logger = LoggerFactory.getLogger(Server.class);

	private static final String OBJECT_TYPE ="Server";

	private static final String APPLICATION = System.getProperty("spectrum.application.name", "Example Corp Spectrum(TM) Technology Platform");

	private Properties properties;

	private SpringContext springContext;

	private GenericApplicationContext appContext;

	/**
	 * Holds every context built, the root first and each child after its parent, so popping closes
	 * children before parents.
	 */
	private Stack<GenericApplicationContext> stack = new Stack<>();

	private ServerRuntimeStatus serverRuntimeStatus;

	private ClusterLock clusterLock;

	/**
	 * Set only once serverStarted has run, so the shutdown-complete message appears only after a
	 * start got that far; stopping then limits it to one message.
	 */
	private boolean receivedStartedCall=false;

	private boolean stopping;

	private static final String BUILD_NUMBER = "Build-Number";

	private boolean started;

	public void setProperties(Properties properties)
	{
		this.properties = properties;
	}

	public void setSpringContext(SpringContext springContext)
	{
		this.springContext = springContext;
	}

	public void setServerRuntimeStatus(ServerRuntimeStatus serverRuntimeStatus)
	{
		this.serverRuntimeStatus = serverRuntimeStatus;
	}

	public void setClusterLock(ClusterLock clusterLock)
	{
		this.clusterLock = clusterLock;
	}

	@ManagedOperation(description="Start the Spectrum Technology Platform")
	public void start()
	{
		try
		{
			clusterLock.acquire();
			serverRuntimeStatus.setStatus(ServerRuntimeStatus.STATUS.STARTING);
		
			// Done first so later System.getProperty lookups, such as the one logged below, see
			// the injected values; properties must therefore be set before start.
			System.getProperties().putAll(properties);
	
			long start = System.currentTimeMillis();
	
			banner();
	
			logger.info(System.getProperty("g1.server.dir"));
	
			if (logger.isTraceEnabled())
			{
				logger.trace("System Properties:");
	
				List<String> keys = new ArrayList<>((Set<String>) (Set<?>) System.getProperties().keySet());
				Collections.sort(keys);
				for (String key : keys)
				{
					logger.trace(key + "=" + System.getProperty(key));
				}
			}
	
			//clean tmp directory
			File tempDir = new File(CommonSystemUtils.TMP_DIR);
			FileUtil.deleteDirectoryContents(tempDir);
	
			//make sure the tmp directory is still there
			tempDir.mkdir();
	
			// A second start while contexts exist only warns, yet still reaches serverStarted,
			// which publishes the event and sets RUNNING again.
			if (appContext == null)
			{
				String configurationDirectory = CommonSystemUtils.CONF_DIR + "/spring/";
				File springConfDirFile = new File(configurationDirectory);
				if (!springConfDirFile.exists())
				{
					// A failure here reaches the catch block, which stops the server and rethrows
					// the error wrapped in a RuntimeException.
					if (!springConfDirFile.mkdir())
					{
						throw new RuntimeException("Unable to create spring configuration directory: " + configurationDirectory);
					}
				}
	
				configureSpringAppContext();
			}
			else
			{
				logger.warn(APPLICATION + " has already been started");
			}
	
			long total = System.currentTimeMillis() - start;
	
			// The cast applies before the division, so elapsed milliseconds become whole seconds
			// rounded down: 4500 ms gives 4.
			serverStarted((int) total / 1000);
	
			started = true;
		}
		catch (Exception e)
		{
			// Closes what a failed start has built, so no context is left running.
			stop();
			throw new RuntimeException(e);
		}
		finally
		{
			clusterLock.release();
		}
	}

	@ManagedOperation(description="Stop the Spectrum Technology Platform")
	public void stop()
	{
		started = false;
		try
		{
			clusterLock.acquire();
			serverRuntimeStatus.setStatus(ServerRuntimeStatus.STATUS.STOPPING);
		
			if (appContext != null)
			{
				// Pops in reverse creation order, so every child closes before its parent, and the
				// root comes off the stack last.
				while (!stack.empty()) 
				{
					GenericApplicationContext applicationContext = stack.pop();
					logger.info("Closing application context: {}", applicationContext.getDisplayName());
					applicationContext.close();
				}
				appContext.close();
				// Cleared so that a later start builds the contexts again.
				appContext = null;
			}
			//make sure to cleanup tmp on shutdown
			FileUtil.deleteDirectory(new File(CommonSystemUtils.TMP_DIR));
			if (receivedStartedCall && !stopping)
			{
				logger.info(APPLICATION + " shutdown complete.");
				stopping = true;
			}
		}
		catch (Exception e)
		{
			// Errors are logged rather than thrown, so the lock is still released and a stop
			// called from a failed start does not replace that start's own exception.
			logger.error("Exception during shutdown",e);
		}
		finally
		{
			clusterLock.release();
		}
	}

	private void configureSpringAppContext()
	{
		appContext = createApplicationContext(null, springContext);
	}

	/**
	 * Builds one context and then, depth first, its children, each with the context above as its
	 * Spring parent so child beans can see ancestor beans.
	 */
	private GenericApplicationContext createApplicationContext(ApplicationContext parentApplicationContext, SpringContext springContext)
	{
		logger.info("Creating application context: {}", springContext.getName());

		GenericApplicationContext applicationContext = new GenericApplicationContext(parentApplicationContext);
		XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(applicationContext);
		xmlReader.setResourceLoader(new SortedResourceLoader());
		// Extension files under /spring/ load before the entry's own patterns, in the filename
		// order SortedResourceLoader gives; filePatterns must be non-null because it is iterated
		// without a check.
		xmlReader.loadBeanDefinitions("classpath*:/spring/spectrum-ext*.xml");
		for (String pattern : springContext.getFilePatterns())
		{
			xmlReader.loadBeanDefinitions("classpath*:/spring/" + pattern);
		}

		applicationContext.setDisplayName(springContext.getName());
		
		// Registered before refresh so the bean definitions loaded above can refer to the shared
		// status object by this name.
		applicationContext.getBeanFactory().registerSingleton("serverRuntimeStatus", serverRuntimeStatus);

		applicationContext.refresh();

		stack.push(applicationContext);
		// The root is kept at once, so stop also closes a tree whose child failed.
		if (parentApplicationContext == null)
		{
			appContext = applicationContext;
		}

		List<SpringContext> springContexts = springContext.getChildContexts();
		if (springContexts != null)
		{
			for (SpringContext entry : springContext.getChildContexts())
			{
				createApplicationContext(applicationContext, entry);
			}
		}

		return applicationContext;

	}

	@Audit(module="Platform", level=AuditLogger.Level.INFO, event="Started", exceptionConvertsToError=true, objectType=OBJECT_TYPE, tags="Configuration")
	private void serverStarted(int seconds)
	{
		// Published on the root context, so listeners defined only in child contexts do not
		// receive it; those that do run before the status turns RUNNING.
		appContext.publishEvent(new ServerStartedEvent(this));

		String version = CommonSystemUtils.DISPLAY_VERSION;
		String buildNumber = getBuildNumber();
		logger.info(APPLICATION +" (Version " + (version != null ? version : "unknown") +
				(buildNumber != null && !buildNumber.isEmpty() ? " " + buildNumber : "") +
				") Started (" + seconds + "s)");

		receivedStartedCall=true;
		serverRuntimeStatus.setStatus(ServerRuntimeStatus.STATUS.RUNNING);
	}

	private void banner()
	{
		String version = CommonSystemUtils.DISPLAY_VERSION;
		String buildNumber = getBuildNumber();
		String out =  "  "+APPLICATION+" (Version "+ (version != null ? version : "unknown") +
				(buildNumber != null && !buildNumber.isEmpty() ? " " + buildNumber : "") + ")  ";
		StringBuilder banner = new StringBuilder();
		// The row of '=' matches the text line's length, including its two leading and two
		// trailing spaces, so it frames the line exactly.
		for (int i=0;i<out.length();i++)
			banner.append("=");
		logger.info(banner.toString());
		logger.info(out);
		logger.info(banner.toString());
	}

	/**
	 * Returns "BUILD" when the class loads from a directory, the manifest's Build-Number value
	 * when it loads from a jar, and null when that attribute is absent or any step throws, which
	 * is logged.
	 */
	private String getBuildNumber()
	{
		String value = null;
		try
		{
			URL jarFileURL = this.getClass().getProtectionDomain().getCodeSource().getLocation();
			
			//Unless this is a jar running, just return a default build number
			if (new File(jarFileURL.getFile()).isDirectory())
			{
				return "BUILD";
			}
			String jarFilePath = new URI(jarFileURL.getFile()).getPath();
			try (JarFile jar = new JarFile(jarFilePath))
			{
				Attributes attributes = jar.getManifest().getMainAttributes();
				value = attributes.getValue(BUILD_NUMBER);
			}
		}
		catch (Exception e)
		{
			logger.error("Exception while retrieving build number",e);
		}
		return value;
	}

	public boolean isAutoStartup()
	{
		return true;
	}

	/**
	 * Spring's asynchronous stop form; the callback runs only after the synchronous stop has
	 * finished, and Spring waits for it before continuing shutdown.
	 */
	public void stop(Runnable callback)
	{

		this.started = false;
		this.stop();
		callback.run();
	}

	public boolean isRunning()
	{
		return this.started;
	}

	public int getPhase()
	{
		// lifecycle beans with a lower phase start before the server and stop after it
		return 1000;
	}
}
