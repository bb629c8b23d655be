/*
 * Turns a collection of GroupBean into a nested list of groups and their users at construction,
 * and toJson renders that list through Gson. Field values are copied once, so later setter calls
 * on the GroupBean objects are not reflected.
 */
package com.fenvolio.pclass.old.http.bean;

import com.fenvolio.pclass.old.db.bean.GURelation;
import com.fenvolio.pclass.old.db.bean.GroupBean;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JspUserListBean implements Serializable{
    List<GroupData> groupList=new ArrayList<GroupData>();

    /**
     * Adds one GroupData per bean in the collection's own iteration order. A null collection
     * throws NullPointerException in the for-each loop.
     */
    public JspUserListBean(Collection<GroupBean> groups){
        for(GroupBean bean:groups){
            groupList.add(new GroupData(bean));
        }
    }

    public String toJson(){
        return new Gson().toJson(this);
    }

    public class GroupData implements Serializable{
        String groupId;
        String groupName;
        List<UserData> userList;

        public GroupData(GroupBean bean) {
            groupId=bean.getGroupId();
            groupName=bean.getGroupName();
            userList=new ArrayList<UserData>();
            // The for-each loop also throws NullPointerException if getGuRelations returns null.
            // Relations keep their iteration order in userList.
            for(GURelation relation:bean.getGuRelations()){
                userList.add(new UserData(relation));
            }
        }
    }

    public class  UserData implements Serializable{
        String jid;
        String userName;
        String userPhoto;

        public UserData(GURelation bean) {
            // A relation without a user bean still adds an entry to userList, with jid, userName
            // and userPhoto left null.
            if(bean.getUserBean()==null){
                return;
            }
            jid=bean.getUserBean().getJid();
            userName=bean.getUserBean().getUserName();
            userPhoto=bean.getUserBean().getUserPhoto();
        }
    }
}
