package com.pb.spectrum.platform.server.common;

import java.io.File;

/**
 * The folders of the server home named by the system property g1.server.dir, read when this class
 * is first used, and the version of the jar that holds it.
 */
public class CommonSystemUtils
{

	private static final String SERVER_DIR = System.getProperty("g1.server.dir");

	public static final String CONF_DIR = new File(SERVER_DIR, "conf").getPath();

	public static final String TMP_DIR = new File(SERVER_DIR, "tmp").getPath();

	// null when running from classes, which have no manifest
	public static final String DISPLAY_VERSION = CommonSystemUtils.class.getPackage().getImplementationVersion();
}
