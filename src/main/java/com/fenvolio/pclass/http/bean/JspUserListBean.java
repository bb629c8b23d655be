/*
 * Builds a JSON-ready snapshot of groups and their users. The constructor copies each GroupBean
 * into a GroupData, which copies each GURelation into a UserData, and toJson serializes the result
 * with Gson, keeping the collections' iteration order.
 */
package com.fenvolio.pclass.http.bean;

import com.fenvolio.pclass.db.bean.GURelation;
import com.fenvolio.pclass.db.bean.GroupBean;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JspUserListBean implements Serializable {

    List<GroupData> groupList = new ArrayList<>();

    /**
     * A null collection throws NullPointerException. An empty one leaves groupList empty, which
     * serializes as an empty array.
     */
    public JspUserListBean(Collection<GroupBean> groupBeans){
        for (GroupBean group:groupBeans){
            groupList.add(new GroupData(group));
        }
    }

    public String toJson(){
        return new Gson().toJson(this);
    }

    public class GroupData implements Serializable{
        String groupId;
        String groupName;
        List<UserData> userList;

        public GroupData(GroupBean groupBean){
            this.groupId = groupBean.getGroupId();
            this.groupName = groupBean.getGroupName();
            userList = new ArrayList<>();
            for (GURelation guRelation: groupBean.getGuRelations()){
                userList.add(new UserData(guRelation));
            }
        }
    }

    public class UserData implements Serializable{
        String jid;
        String userName;
        String userPhoto;

        /**
         * Without a user bean, all three fields stay null, and Gson omits null fields by default.
         * So a group with three relations, one lacking a user, yields three entries, one of them
         * {}.
         */
        public UserData(GURelation guRelation){
            if (guRelation.getUserBean()!=null){
                this.jid = guRelation.getUserBean().getJid();
                this.userName = guRelation.getUserBean().getUserName();
                this.userPhoto = guRelation.getUserBean().getUserPhoto();
            }
        }
    }
}
