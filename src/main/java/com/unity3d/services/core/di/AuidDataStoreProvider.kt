/*
 * Builds the AUID data store on demand. It resolves the context, the dispatchers and the migration
 * registered under the supersonic_shared_preferen qualifier from the registry, then hands them to
 * ServiceProvider.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import com.unity3d.services.core.domain.ISDKDispatchers
import unnamed.ByteStringStoreOuterClass.ByteStringStore

internal class AuidDataStoreProvider(
    private val registry: ServicesRegistry,
) : (
    () -> DataStore<ByteStringStore>
) {

    override fun invoke(): DataStore<ByteStringStore> {
        // Each cast assumes the registry holds a value of that exact type under that key. A type
        // mismatch throws ClassCastException when the store is built.
        return ServiceProvider.provideAuidDataStore(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("supersonic_shared_preferen", DataMigration::class)) as DataMigration
        )
    }

}
