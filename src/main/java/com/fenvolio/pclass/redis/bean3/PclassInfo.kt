/*
 * Holds mutable pclassId, tchId, tchName and tchPhoto strings plus a Long time.
 */
package com.fenvolio.pclass.redis.bean3

data class PclassInfo(
        var pclassId: String,
        var tchId: String,
        var tchName: String,
        var tchPhoto: String,
        var time:Long
)
