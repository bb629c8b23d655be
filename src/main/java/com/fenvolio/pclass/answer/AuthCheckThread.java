/*
 * Runs the classmate-info lookup off the UI thread and tells the fragment's uiHandler the result:
 * message 401 when the lookup returns null, otherwise 200.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

/**
 * 后台查询班级成员信息，并把结果发给界面
 */
class AuthCheckThread
    extends Thread
{
    final ClassListFragment fragment;

    AuthCheckThread(ClassListFragment classlistfragment)
	{
        fragment = classlistfragment;
    }

    public void run()
    {
        if (RoomRedisFacade.getClassMateInfo(fragment.getAppContext())  == null)
        {
            fragment.uiHandler.sendEmptyMessage(401);
            return;
        } else
        {
            fragment.uiHandler.sendEmptyMessage(200);
            return;
        }
    }
}
