/*
 * Builds the session repository from three byte-string data sources and the native configuration.
 * Each one is pulled from the service registry by qualifier.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.SessionRepository
import gateway.v1.NativeConfigurationOuterClass.NativeConfiguration

internal class SessionRepositoryProvider(
    private val registry: ServicesRegistry,
) : (
    () -> SessionRepository
) {

    override fun invoke(): SessionRepository {
        // The three ByteStringDataSource lookups share a type and differ only in qualifier.
        // Swapping the gateway_cache.pb, privacy.pb or privacy_fsm.pb keys would still compile but
        // would hand the wrong store to a parameter.
        return ServiceProvider.provideSessionRepository(
            registry.resolveService(ServiceKey("gateway_cache.pb", ByteStringDataSource::class)) as ByteStringDataSource,
            registry.resolveService(ServiceKey("privacy.pb", ByteStringDataSource::class)) as ByteStringDataSource,
            registry.resolveService(ServiceKey("privacy_fsm.pb", ByteStringDataSource::class)) as ByteStringDataSource,
            registry.resolveService(ServiceKey("", NativeConfiguration::class)) as NativeConfiguration,
        )
    }

}
