/*
 * Runs Main on tree-server.xml and checks the context tree it builds. The child's parent is the
 * root, a system property is copied, and shared beans are the root's own instances. Only the root
 * hears the start event, and stopping the server closes the child before the root.
 */
package com.pb.spectrum.platform.server.container.startup;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;

class ContextTreeTest
{

	@Test
	void mainBuildsTheTreeOfTheNamedFile() throws Exception
	{
		// The conf folder under the server home is made before Main runs.
		new File(System.getProperty("g1.server.dir"), "conf").mkdirs();
		Main.main(new String[] {"tree-server.xml"});

		ApplicationContext root = ContextRecorder.contexts.get("root");
		ApplicationContext child = ContextRecorder.contexts.get("child");
		assertSame(root, child.getParent());
		assertEquals("copied", System.getProperty("tree.property"));
		// spectrum-ext-b.xml loads after spectrum-ext-a.xml in each context
		assertEquals("b", root.getBean("ext"));
		assertEquals("b", child.getBean("ext"));
		Object status = root.getBean("serverRuntimeStatus");
		assertSame(status, child.getBean("serverRuntimeStatus"));
		// childList holds a plain value followed by the same status bean that the root holds.
		assertEquals(asList("root", status), child.getBean("childList"));
		// Only the root context hears of the start, from the server itself.
		assertEquals(singletonList("root"), ContextRecorder.receivers);

		((Server) ContextRecorder.sources.get(0)).stop();
		assertEquals(asList("child", "root"), ContextRecorder.closed);
	}
}
