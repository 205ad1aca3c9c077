/*
 * Factory that creates a new VolumeChangeContentObserver on each call, returned as the
 * VolumeChange interface.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.device.VolumeChange
import com.unity3d.services.core.device.VolumeChangeContentObserver

internal object VolumeChangeProvider : (
    () -> VolumeChange
) {

    override fun invoke(): VolumeChange {
        return VolumeChangeContentObserver()
    }

}
