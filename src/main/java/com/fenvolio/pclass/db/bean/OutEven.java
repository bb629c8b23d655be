/*
 * Empty Serializable class that declares no fields or methods.
 */
package com.fenvolio.pclass.db.bean;

import java.io.Serializable;

public class OutEven implements Serializable {
}
