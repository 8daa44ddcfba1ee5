/*
 * Checks that SortedResourceLoader orders classpath* matches by file name and not by classpath
 * order. The b file sits in the first root and the a file in the second, yet a comes first.
 */
package com.pb.spectrum.platform.server.container.startup;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.Resource;

class SortedResourceLoaderTest
{

	@Test
	void matchesInTwoFoldersComeInFilenameOrder(@TempDir Path first, @TempDir Path second) throws Exception
	{
		Files.createDirectories(first.resolve("spring"));
		Files.createFile(first.resolve("spring/spectrum-ext-b.xml"));
		Files.createDirectories(second.resolve("spring"));
		Files.createFile(second.resolve("spring/spectrum-ext-a.xml"));
		ClassLoader original = Thread.currentThread().getContextClassLoader();
		// A null parent keeps matching spring files on the normal classpath out of the result.
		try (URLClassLoader loader = new URLClassLoader(new URL[] {first.toUri().toURL(), second.toUri().toURL()}, null))
		{
			Thread.currentThread().setContextClassLoader(loader);
			Resource[] resources = new SortedResourceLoader().getResources("classpath*:/spring/spectrum-ext*.xml");

			assertEquals(asList("spectrum-ext-a.xml", "spectrum-ext-b.xml"), asList(Stream.of(resources).map(Resource::getFilename).toArray()));
		}
		finally
		{
			// The thread's class loader is restored, so later tests on this thread see the usual
			// classpath.
			Thread.currentThread().setContextClassLoader(original);
		}
	}
}
