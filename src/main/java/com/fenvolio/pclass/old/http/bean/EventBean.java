/*
 * Records a list of users with an event type and a time stamp. The static getEventBean factory
 * fills all three at once and takes the time from TimeClock.currentMillis() at the moment of the
 * call.
 */
package com.fenvolio.pclass.old.http.bean;

import com.fenvolio.pclass.util.TimeClock;

import java.io.Serializable;
import java.util.List;

public class EventBean {
    List<User> userList;
    long eventTime;
    int eventType;

    /**
     * Stores the given list reference as is, so later changes to that list appear in the bean. A
     * null list is stored as null.
     */
    public static EventBean getEventBean(List<User> userList,int eventType){
        EventBean bean=new EventBean();
        bean.eventType=eventType;
        bean.eventTime= TimeClock.currentMillis();
        bean.userList=userList;
        return bean;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getEventType() {
        return eventType;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    /**
     * A non-static inner class, so callers create users through an EventBean instance, as in
     * event.new User(jid, 1.5f).
     */
    public class User implements Serializable{
        String jid;
        float raceTime;

        public User(String jid, float raceTime) {
            this.jid = jid;
            this.raceTime = raceTime;
        }

        public String getJid() {
            return jid;
        }

        public float getRaceTime() {
            return raceTime;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public void setRaceTime(float raceTime) {
            this.raceTime = raceTime;
        }
    }
}
