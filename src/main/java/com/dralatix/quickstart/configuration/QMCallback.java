package com.dralatix.quickstart.configuration;

/**
 * On failure the helpers in this package pass false as the result.
 */
public interface QMCallback<T> {

	/** The result, or the exception that ended the work (then not null). */
	void done(T result, Exception e);
}
