/*
 * Factory that returns a fresh HandleGatewayAndroidEventResponse on each call, typed as the
 * HandleGatewayEventResponse interface.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.HandleGatewayAndroidEventResponse
import com.unity3d.ads.core.domain.events.HandleGatewayEventResponse

internal object HandleGatewayEventResponseProvider : (
    () -> HandleGatewayEventResponse
) {

    override fun invoke(): HandleGatewayEventResponse {
        return HandleGatewayAndroidEventResponse()
    }

}
