/*
 * Stand-in for Alfresco's org.alfresco.config.ConfigService, written for this project:
 * only the member that PrilenexSSOAuthenticationFilter calls.
 */
package org.alfresco.config;

/**
 * Answers the configuration that applies to a condition, e.g. "Languages".
 */
public interface ConfigService {
	/**
	 * @return the configuration for the condition; an empty one when nothing applies
	 */
	Config getConfig(Object condition);
}
