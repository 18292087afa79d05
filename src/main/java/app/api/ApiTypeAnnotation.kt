/*
 * Tags a service method with its ApiType; runtime retention keeps it readable by reflection on the
 * method.
 */
package app.api

import com.evnevik.driver.data.api.ApiType

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ApiTypeAnnotation(val value: ApiType)
