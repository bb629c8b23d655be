/*
 * Response whose payload carries one int flag, isUsedSecurity, stored and returned unchanged.
 */
package com.fenvolio.pclass.http.bean;

import java.io.Serializable;

public class ProtocolBean extends SuperBean {

    ProtocolData data;

    public ProtocolData getData() {
        return data;
    }

    public void setData(ProtocolData data) {
        this.data = data;
    }

    public class ProtocolData implements Serializable{
        /** <p>是否使用加密的标识</p> */
        int isUsedSecurity;

        /**
         * Returns 0 when the value was never set, since the field is a primitive int.
         */
        public int getIsUsedSecurity() {
            return isUsedSecurity;
        }

        public void setIsUsedSecurity(int isUsedSecurity) {
            this.isUsedSecurity = isUsedSecurity;
        }
    }
}
