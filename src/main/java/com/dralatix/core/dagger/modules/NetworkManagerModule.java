package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.quickstart.configuration.CacheNetworkHelperImpl;

import dagger.Module;

/**
 * The network helpers' object graph. CacheNetworkHelperImpl injects nothing, so nothing is
 * provided.
 */
@Module(injects = CacheNetworkHelperImpl.class)
public class NetworkManagerModule {

	/**
	 * The context is taken but not kept; the module holds nothing.
	 */
	public NetworkManagerModule(Context context) {
	}
}
