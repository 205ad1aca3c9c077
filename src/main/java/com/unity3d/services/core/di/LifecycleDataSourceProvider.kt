/*
 * Factory that constructs a new AndroidLifecycleDataSource on every call and returns it as a
 * LifecycleDataSource.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidLifecycleDataSource
import com.unity3d.ads.core.data.datasource.LifecycleDataSource

internal object LifecycleDataSourceProvider : (
    () -> LifecycleDataSource
) {

    override fun invoke(): LifecycleDataSource {
        return AndroidLifecycleDataSource()
    }

}
