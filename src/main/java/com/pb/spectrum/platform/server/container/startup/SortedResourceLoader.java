/*
 * Resolves classpath patterns like its Spring parent but returns the matches sorted by filename,
 * so XML bean files load in a fixed order, for example a-ext.xml before b-ext.xml, whatever order
 * the scan found them in.
 */
package com.pb.spectrum.platform.server.container.startup;

import java.io.IOException;
import java.util.Comparator;
import java.util.stream.Stream;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public class SortedResourceLoader extends PathMatchingResourcePatternResolver
{

	@Override
	protected Resource[] findPathMatchingResources(String locationPattern) throws IOException
	{

		Resource[] resources = super.findPathMatchingResources(locationPattern);
		return Stream.of(resources).sorted(Comparator.comparing(Resource::getFilename)).toArray(Resource[]::new);
	}
}
