/*
 * Creates the WebView configuration data store on demand from the registry's context and
 * dispatchers, delegating construction to ServiceProvider.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.services.core.domain.ISDKDispatchers
import unnamed.WebviewConfigurationStore.WebViewConfigurationStore

internal class WebViewConfigurationDataStoreProvider(
    private val registry: ServicesRegistry,
) : (
    () -> DataStore<WebViewConfigurationStore>
) {

    override fun invoke(): DataStore<WebViewConfigurationStore> {
        // It makes the same two lookups as the universal request store. Any resolution or cast
        // failure propagates to the caller of this factory.
        return ServiceProvider.provideWebViewConfigurationDataStore(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers
        )
    }

}
