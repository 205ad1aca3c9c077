/*
 * Creates the diagnostic event sender. It resolves the repository and the
 * GetDiagnosticEventRequest dependency from the registry and passes them to
 * AndroidSendDiagnosticEvent.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.AndroidSendDiagnosticEvent
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest

internal class SendDiagnosticEventProvider(
    private val registry: ServicesRegistry,
) : (
    () -> SendDiagnosticEvent
) {

    override fun invoke(): SendDiagnosticEvent {
        // Both lookups use the empty qualifier. The argument order follows the constructor, with
        // the repository first.
        return AndroidSendDiagnosticEvent(
            registry.resolveService(ServiceKey("", DiagnosticEventRepository::class)) as DiagnosticEventRepository,
            registry.resolveService(ServiceKey("", GetDiagnosticEventRequest::class)) as GetDiagnosticEventRequest,
        )
    }

}
