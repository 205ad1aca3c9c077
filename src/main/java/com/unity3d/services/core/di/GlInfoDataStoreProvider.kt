/*
 * Builds the GL info data store on demand. It pulls the context, the dispatchers and the migration
 * registered under the glinfo qualifier from the registry.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import com.unity3d.services.core.domain.ISDKDispatchers
import unnamed.ByteStringStoreOuterClass.ByteStringStore

internal class GlInfoDataStoreProvider(
    private val registry: ServicesRegistry,
) : (
    () -> DataStore<ByteStringStore>
) {

    override fun invoke(): DataStore<ByteStringStore> {
        // The context and dispatchers use the empty qualifier, like the AUID store provider. The
        // migration key differs, so each store receives its own DataMigration.
        return ServiceProvider.provideGlInfoDataStore(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("glinfo", DataMigration::class)) as DataMigration
        )
    }

}
