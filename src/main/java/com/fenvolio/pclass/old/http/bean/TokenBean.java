package com.fenvolio.pclass.old.http.bean;

import java.io.Serializable;

/**
 * Answer of getAppToken.do: a login token for the class portal and companion apps.
 */
public class TokenBean extends SuperBean {

    TokenData data;

    public TokenData getData() {
        return data;
    }

    public class TokenData implements Serializable {
        String token;

        public String getToken() {
            return token;
        }
    }
}
