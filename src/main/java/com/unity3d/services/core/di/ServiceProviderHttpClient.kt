/*
 * Suspending wrapper that builds the network HttpClient for the given context and dispatchers by
 * delegating to ServiceProvider.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.network.core.HttpClient

internal suspend fun buildHttpClient(
    context: Context,
    dispatcher: ISDKDispatchers
): HttpClient {
    return ServiceProvider.buildNetworkClient(context, dispatcher)
}
