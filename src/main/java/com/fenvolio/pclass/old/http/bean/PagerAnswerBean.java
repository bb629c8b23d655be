/*
 * Carries answer feedback for a whole paper as a two-level list: the top list holds one StuData
 * per student, and each StuData holds that student's AnswerData entries with item id, choice
 * answers and image answer URL. Both levels use the name answerList for different element types.
 */
package com.fenvolio.pclass.old.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 试卷结果反馈
 */
public class PagerAnswerBean implements Serializable {

  List<StuData> answerList;

  public List<StuData> getAnswerList() {
    return answerList;
  }

  public void setAnswerList(List<StuData> answerList) {
    this.answerList = answerList;
  }

  /**
   * Java serialization of a StuData or AnswerData also writes its hidden reference to the
   * enclosing PagerAnswerBean, so that class has to stay Serializable for this to succeed.
   */
  public class StuData implements Serializable {
    String userName;
    String jid;
    List<AnswerData> answerList;

    public List<AnswerData> getAnswerList() {
      return answerList;
    }

    public String getJid() {
      return jid;
    }

    public String getUserName() {
      return userName;
    }

    public void setAnswerList(List<AnswerData> answerList) {
      this.answerList = answerList;
    }

    public void setJid(String jid) {
      this.jid = jid;
    }

    public void setUserName(String userName) {
      this.userName = userName;
    }
  }

  public class AnswerData implements Serializable {
    String itemId;
    String choiceAnswers;
    String imgAnswerUrl;

    public String getChoiceAnswers() {
      return choiceAnswers;
    }

    public String getImgAnswerUrl() {
      return imgAnswerUrl;
    }

    public String getItemId() {
      return itemId;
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
  }
}
