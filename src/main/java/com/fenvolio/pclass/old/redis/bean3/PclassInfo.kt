/*
 * Mutable record of a classroom session, decoded from cached JSON by Gson.
 */
package com.fenvolio.pclass.old.redis.bean3

data class PclassInfo(var pclassId: String, var tchId: String, var tchName: String, var tchPhoto: String, var time: Long)
