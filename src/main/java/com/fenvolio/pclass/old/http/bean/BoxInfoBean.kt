/*
 * Mutable holder pairing a box hostname, integer action filter and uuid.
 */
package com.fenvolio.pclass.old.http.bean

data class BoxInfoBean(var hostname:String,var actionfilter:Int,var uuid:String)
