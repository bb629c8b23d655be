/*
 * Runs on a background thread to merge incoming answers into the owner's answer list, grouped by
 * each student's group. Each map value is decoded with getBeanFromZipStr, stored through
 * WbAnswerDao, and then matched to its user's first group relation. The answer goes after the last
 * answer of the same group, or after a new group header at the end. While it works, isLoading and
 * needsRefresh are set on the owner's owner. All edits go to a copy of the answers list, which is
 * assigned back in one step before isLoading is cleared.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.dao.UserDao;
import com.fenvolio.pclass.dao.WbAnswerDao;
import com.fenvolio.pclass.old.db.bean.GURelation;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class AnswerGroupingThread extends Thread {
    /**
     * Only the values are read; each must be a String that getBeanFromZipStr can decode.
     */
    final Map entries;
    final ResultMessageHandler owner;

    AnswerGroupingThread(ResultMessageHandler handler, Map map) {
        owner = handler;
        entries = map;
    }

    public void run() {
        owner.owner.isLoading = true;
        owner.owner.needsRefresh = true;
        // Working copy, so the shared list is replaced only once, at the end of run.
        List<WbAnswerBean> answers = new ArrayList<>(owner.owner.answers);
        try {
            WbAnswerDao wbAnswerDao = new WbAnswerDao(owner.owner.getAppContext());
            UserDao userDao = new UserDao(owner.owner.getAppContext());
            for (Iterator iterator = entries.entrySet().iterator(); iterator.hasNext(); ) {
                java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                try {
                // A failure on one entry is caught below and logged, and only that entry is
                // skipped.
                WbAnswerBean bean = wbAnswerDao.add(WbAnswerBean.getBeanFromZipStr((String) entry.getValue()));
                if (bean != null) {
                    UserBean userBean = userDao.getByJid(bean.getUserId());
                    GURelation relation;
                    // If the user is unknown or has no group relation, the answer is not placed in
                    // the list, even though add has already stored it.
                    if (userBean != null
                            && userBean.getGuRelations() != null
                            && userBean.getGuRelations().size() > 0
                            && userBean.getGuRelations().iterator().hasNext()) {
                        relation = userBean.getGuRelations().iterator().next();
                        bean.setGid(relation.getGroupBean().getGroupId());
                        // Group id "-1" is not grouped: such answers are appended with no header.
                        if (relation.getGroupBean().getGroupId().equals("-1")) {
                            answers.add(bean);
                        } else {
                            // Scans backward for the last item whose gid equals this group. For
                            // example, if only item 1 of items 0 to 3 has that gid, j stops at 1
                            // and the answer is inserted at 2, ahead of the items that follow.
                            int j = answers.size() - 1;
                            do {
                                if (j < 0) {
                                    j = -1;
                                    break;
                                }
                                if (relation.getGroupBean().getGroupId().equals(answers.get(j).getGid())) {
                                    break;
                                }
                                j--;
                            } while (true);

                            // No item of this group yet, so a header bean built from the group's
                            // id and name is appended first.
                            if (j == -1) {
                                answers.add(new WbAnswerBean(relation.getGroupBean().getGroupId(), relation.getGroupBean().getGroupName()));
                                answers.add(bean);
                            } else if (j == answers.size() - 1) {
                                answers.add(bean);
                            } else {
                                answers.add(j + 1, bean);
                            }
                        }
                    }
                }
                } catch (Exception e) {
                    Logger.logError(AnswerGroupingThread.class + "- " + e.toString());
                }
            }
        } catch (Exception e) {
            Logger.logError(AnswerGroupingThread.class + "- " + e.toString());
        }

        // This runs even when the outer try failed, so answers merged before the failure are kept.
        owner.owner.answers = answers;
        owner.owner.isLoading = false;
    }
}
