/*
 * Groups a pad's user, class and room ids with nested base, network and cloud-box records and a
 * path, and every top-level field is nullable.
 */
package com.fenvolio.pclass.old.http.bean

data class PadInfoBean (var userId: String?, var classId: String?, var classRoomId: String?,
                         var baseInfo: BaseInfo?, var netInfo: NetInfo?, var cloudBox: CloudBox?, var path: String?) {

    data class BaseInfo(var userName: String, var schoolId: String,
                        var schoolName: String, var axp: String, var version: String,
                        var firmwareType: String,var deviceType: String, var protocol: Int, var time: Long)

    data class NetInfo(var wifi: String?, var mac: String?,
                       var ip: String?, var DNS: String?, var channel: String?)

    /**
     * Unlike name, actionFlag and uuid are non-null here.
     */
    data class CloudBox(var name: String?,var actionFlag: Int, var uuid: String)
}
