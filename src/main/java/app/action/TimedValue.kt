/*
 * Holds start and end times with an optional label and tag; the second constructor takes the tag
 * before endTime.
 */
package app.action

class TimedValue(val startTime: Long, val label: String?, val endTime: Long, val tag: String?) {

    constructor(startTime: Long, label: String?, value: String, endTime: Long) : this(startTime, label, endTime, value)
}
