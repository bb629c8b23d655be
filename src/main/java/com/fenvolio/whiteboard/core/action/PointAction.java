/*
 * Base for point-based actions. By default it is never empty, has no anchor, and hide does
 * nothing. CircleAction overrides all three.
 */
package com.fenvolio.whiteboard.core.action;

import com.fenvolio.whiteboard.core.bean.CPoint;

public class PointAction extends Action {

    public boolean isEmpty(){
        return false;
    }

    public CPoint getAnchor(){
        return null;
    }

    public void hide(){

    }

}
