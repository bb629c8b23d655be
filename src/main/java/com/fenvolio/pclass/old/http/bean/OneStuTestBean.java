/*
 * Holds one student's graded test record as plain fields: the student's name and photo, begin and
 * end times, an id, and a list of per-item answers. Each AnswerData pairs the student's choice and
 * image answers for an item with marking fields and an integer point value. Values are only stored
 * and returned through setters and getters, with no validation or conversion.
 */
package com.fenvolio.pclass.old.http.bean;

import java.util.List;

/**
 *
 * 学生试卷批改信息
 */
public class OneStuTestBean {

  String userPhoto;
  String userName;
  String beginTime;
  String endTime;
  String jid;
  /**
   * Null until setAnswerList is called; the getter returns the same list reference, so changes
   * made through it are seen by every holder of that list.
   */
  List<AnswerData> answerList;

  public List<AnswerData> getAnswerList() {
    return answerList;
  }

  public String getBeginTime() {
    return beginTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public String getJid() {
    return jid;
  }

  public String getUserName() {
    return userName;
  }

  public String getUserPhoto() {
    return userPhoto;
  }

  public void setAnswerList(List<AnswerData> answerList) {
    this.answerList = answerList;
  }

  public void setBeginTime(String beginTime) {
    this.beginTime = beginTime;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public void setJid(String jid) {
    this.jid = jid;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setUserPhoto(String userPhoto) {
    this.userPhoto = userPhoto;
  }

  /**
   * A non-static inner class, so an instance can only be constructed with an enclosing
   * OneStuTestBean; markPoint stays 0 when never set.
   */
  public class AnswerData{
    String itemId;
    String choiceAnswers;
    String imgAnswerUrl;
    String markJid;
    String markImgUrl;
    String markName;
    int markPoint;

    public String getChoiceAnswers() {
      return choiceAnswers;
    }

    public String getImgAnswerUrl() {
      return imgAnswerUrl;
    }

    public String getItemId() {
      return itemId;
    }

    public String getMarkImgUrl() {
      return markImgUrl;
    }

    public String getMarkJid() {
      return markJid;
    }

    public String getMarkName() {
      return markName;
    }

    public int getMarkPoint() {
      return markPoint;
    }

    public void setChoiceAnswers(String choiceAnswers) {
      this.choiceAnswers = choiceAnswers;
    }

    public void setImgAnswerUrl(String imgAnswerUrl) {
      this.imgAnswerUrl = imgAnswerUrl;
    }

    public void setItemId(String itemId) {
      this.itemId = itemId;
    }

    public void setMarkImgUrl(String markImgUrl) {
      this.markImgUrl = markImgUrl;
    }

    public void setMarkJid(String markJid) {
      this.markJid = markJid;
    }

    public void setMarkName(String markName) {
      this.markName = markName;
    }

    public void setMarkPoint(int markPoint) {
      this.markPoint = markPoint;
    }
  }
}
