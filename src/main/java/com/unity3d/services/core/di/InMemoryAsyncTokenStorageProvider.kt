/*
 * Assembles an asynchronous token storage from a main-looper Handler, the SDKMetrics singleton and
 * the TokenStorage that the registry resolves.
 */
package com.unity3d.services.core.di

import android.os.Handler
import android.os.Looper
import com.unity3d.services.ads.token.AsyncTokenStorage
import com.unity3d.services.ads.token.InMemoryAsyncTokenStorage
import com.unity3d.services.ads.token.TokenStorage
import com.unity3d.services.core.request.metrics.SDKMetrics

internal class InMemoryAsyncTokenStorageProvider(
    private val registry: ServicesRegistry,
) : (
    () -> AsyncTokenStorage
) {

    override fun invoke(): AsyncTokenStorage {
        // The first constructor argument is always null. A new Handler bound to the main looper is
        // created on every invocation.
        return InMemoryAsyncTokenStorage(
            null,
            Handler(Looper.getMainLooper()),
            SDKMetrics.getInstance(),
            registry.resolveService(ServiceKey("", TokenStorage::class)) as TokenStorage
        )
    }

}
