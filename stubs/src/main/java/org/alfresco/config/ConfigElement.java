/*
 * Stand-in for Alfresco's org.alfresco.config.ConfigElement, written for this project:
 * the type Config.getConfigElement answers.
 */
package org.alfresco.config;

/**
 * One named element of a configuration section.
 */
public interface ConfigElement {
	String getName();
}
