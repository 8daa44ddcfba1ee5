/*
 * Describes one node of a tree of Spring contexts: a display name, XML file patterns resolved
 * under /spring/ on the classpath, and child nodes that Server builds as contexts whose parent is
 * this one.
 */
package com.pb.spectrum.platform.server.container.startup;

import java.util.List;

public class SpringContext
{

	private String name;

	private List<String> filePatterns;

	/**
	 * May be null for a node with no children.
	 */
	private List<SpringContext> childContexts;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public List<String> getFilePatterns()
	{
		return filePatterns;
	}

	public void setFilePatterns(List<String> filePatterns)
	{
		this.filePatterns = filePatterns;
	}

	public List<SpringContext> getChildContexts()
	{
		return childContexts;
	}

	public void setChildContexts(List<SpringContext> childContexts)
	{
		this.childContexts = childContexts;
	}

	@Override
	public String toString()
	{
		return "ApplicationContextEntry{" +
				"name='" + name + '\'' +
				", filePatterns='" + filePatterns + '\'' +
				", childContexts=" + childContexts +
				'}';
	}
}
