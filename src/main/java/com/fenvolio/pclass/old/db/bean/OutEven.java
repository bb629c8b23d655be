/*
 * An empty Serializable class with only a no-argument constructor and no state.
 */
package com.fenvolio.pclass.old.db.bean;

import java.io.Serializable;

public class OutEven implements Serializable {
    public OutEven() {
    }
}
