/*
 * Bundle key under which a web service request's retry status is stored.
 */
package com.dralatix.common;

public class QMBundleKeys {

	public static final String WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS = "WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS";
}
