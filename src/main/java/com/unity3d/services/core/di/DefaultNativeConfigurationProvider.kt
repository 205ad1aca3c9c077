/*
 * Exposes the default native configuration as a no-argument factory by forwarding to
 * ServiceProvider.
 */
package com.unity3d.services.core.di

import gateway.v1.NativeConfigurationOuterClass.NativeConfiguration

internal object DefaultNativeConfigurationProvider : (
    () -> NativeConfiguration
) {

    override fun invoke(): NativeConfiguration {
        return ServiceProvider.provideDefaultNativeConfiguration()
    }

}
