/*
 * Recovers from a corrupted AUID data store by replacing its contents with a store holding empty
 * data.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.CorruptionException
import com.google.protobuf.ByteString
import unnamed.ByteStringStoreOuterClass.ByteStringStore

internal object AuidDataStoreCorruptionHandler : (
    (exception: CorruptionException) -> ByteStringStore
) {

    /**
     * The exception is ignored, so every corruption produces the same empty value.
     */
    override fun invoke(exception: CorruptionException): ByteStringStore {
        // Return empty Auid if corruption
        return ByteStringStore.newBuilder()
            .setData(ByteString.empty()).build()
    }

}
