/*
 * Creates the universal request data store on demand, resolving the context and dispatchers from
 * the registry under empty qualifiers.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.services.core.domain.ISDKDispatchers
import unnamed.UniversalRequestStoreOuterClass.UniversalRequestStore

internal class UniversalRequestDataStoreProvider(
    private val registry: ServicesRegistry,
) : (
    () -> DataStore<UniversalRequestStore>
) {

    override fun invoke(): DataStore<UniversalRequestStore> {
        // Unlike the AUID and GL info stores, this store has no DataMigration resolved or passed.
        return ServiceProvider.provideUniversalRequestDataStore(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers
        )
    }

}
