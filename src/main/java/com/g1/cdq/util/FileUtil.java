package com.g1.cdq.util;

import java.io.File;
import java.nio.file.Files;

/**
 * Deletes directory trees. A directory that does not exist is no error.
 */
public class FileUtil
{

	public static void deleteDirectoryContents(File directory)
	{
		File[] files = directory.listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				deleteDirectory(file);
			}
		}
	}

	public static void deleteDirectory(File directory)
	{
		// A link is deleted itself, not followed, so nothing outside the directory is touched.
		if (!Files.isSymbolicLink(directory.toPath()))
		{
			deleteDirectoryContents(directory);
		}
		directory.delete();
	}
}
