/*
 * Marks public methods that StateHandler invokes with no arguments when any listed event string is
 * dispatched; with doInitCall they also run once at registration.
 */
package ly.img.android.pesdk.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class OnEvent(val value: Array<String>, val doInitCall: Boolean = true)
