/*
 * Factory that returns a new InMemoryTokenStorage on each call, typed as the TokenStorage
 * interface.
 */
package com.unity3d.services.core.di

import com.unity3d.services.ads.token.InMemoryTokenStorage
import com.unity3d.services.ads.token.TokenStorage

internal object InMemoryTokenStorageProvider : (
    () -> TokenStorage
) {

    override fun invoke(): TokenStorage {
        return InMemoryTokenStorage()
    }

}
