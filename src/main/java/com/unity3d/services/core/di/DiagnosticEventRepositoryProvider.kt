/*
 * Factory that creates a new AndroidDiagnosticEventRepository on each call and returns it as the
 * DiagnosticEventRepository interface.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AndroidDiagnosticEventRepository
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository

internal object DiagnosticEventRepositoryProvider : (
    () -> DiagnosticEventRepository
) {

    override fun invoke(): DiagnosticEventRepository {
        return AndroidDiagnosticEventRepository()
    }

}
