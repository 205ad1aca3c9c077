/*
 * Reads the configuration from local storage and returns it, or returns null when reading fails.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.configuration.Configuration
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage

internal suspend fun loadConfiguration(
    configFileFromLocalStorage: ConfigFileFromLocalStorage
): Configuration? {
    // A thrown exception and a failed result both become null, so callers cannot tell the two
    // cases apart.
    return runCatching {
        val params = ConfigFileFromLocalStorage.Params()
        val result = configFileFromLocalStorage.invoke(params)
        result.getOrNull()
    }.getOrNull()
}
