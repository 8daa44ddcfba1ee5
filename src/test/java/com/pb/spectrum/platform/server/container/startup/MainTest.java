/*
 * Checks Main from outside. A second argument is rejected before any Hazelcast member exists. A
 * real server process with a temporary home starts, empties its tmp folder and creates
 * conf/spring. On SIGTERM it logs one shutdown message with no error, warning or exception lines
 * and removes tmp.
 */
package com.pb.spectrum.platform.server.container.startup;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hazelcast.core.Hazelcast;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest
{

	@Test
	void refusesTwoArgumentsBeforeAnyContext()
	{
		assertThrows(IllegalArgumentException.class, () -> Main.main(new String[] {"enterprise-server.xml", "tree-server.xml"}));
		assertTrue(Hazelcast.getAllHazelcastInstances().isEmpty());
	}

	@Test
	void startsAndStopsOnSigterm(@TempDir File home) throws Exception
	{
		File conf = new File(home, "conf");
		File tmp = new File(home, "tmp");
		conf.mkdir();
		tmp.mkdir();
		new File(tmp, "stale").createNewFile();
		File log = new File(home, "server.log");
		// The conf folder is added to the child's classpath after the test's own entries.
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dg1.server.dir=" + home,
				"-cp", System.getProperty("java.class.path") + File.pathSeparator + conf, Main.class.getName())
				.redirectErrorStream(true).redirectOutput(log).start();
		try
		{
			String output = "";
			// Polls the log every 100 ms for up to 600 tries, about one minute, until the start
			// line appears.
			for (int i = 0; i < 600 && !output.contains("Started ("); i++)
			{
				Thread.sleep(100);
				output = new String(Files.readAllBytes(log.toPath()), UTF_8);
			}
			assertTrue(output.contains("Started (") && server.isAlive(), output);
			assertTrue(new File(conf, "spring").isDirectory());
			assertArrayEquals(new String[0], tmp.list());

			server.destroy();
			// 143 is 128 plus 15, the exit status of a JVM ended by SIGTERM, which destroy sends
			// on Unix.
			assertEquals(143, server.waitFor());
			output = new String(Files.readAllBytes(log.toPath()), UTF_8);
			// Splitting with limit -1 yields exactly two parts when the phrase occurs once, even
			// at the very end.
			assertEquals(2, output.split("shutdown complete\\.", -1).length, output);
			assertFalse(Pattern.compile("(ERROR|WARN) (com\\.pb|org\\.springframework)|Exception in").matcher(output).find(), output);
			assertFalse(tmp.exists());
		}
		finally
		{
			server.destroyForcibly();
		}
	}
}
