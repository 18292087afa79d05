/*
 * A callback with no arguments that does nothing; SumInputFieldLambda2 passes it to SumInputField.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import kotlin.Unit
import kotlin.jvm.functions.Function0

internal object SumInputFieldLambda2Inner : Function0<Unit> {
    override operator fun invoke() {
        return Unit
    }
}
