package com.lanvenor.analyticsone;

public enum AnalyticsOne$LogLevel {
	/** No debug information */
	NONE,
	/** Debug information */
	INFO,
	/** Verbose debug information */
	VERBOSE;

	/** Should this type of log message be logged */
	public boolean log() {
		// Both INFO and VERBOSE return true; only NONE disables logging.
		return this != NONE;
	}
}
