package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

/**
 * 后台查询班级成员信息，并把结果发给界面
 */
class AuthCheckThread
    extends Thread
{
    final ClassListFragment checker;

    AuthCheckThread(ClassListFragment classlistfragment)
	{
        checker = classlistfragment;
    }

    public void run()
    {
        if (RoomRedisFacade.getClassMateInfo(checker.getAppContext())  == null)
        {
            checker.uiHandler.sendEmptyMessage(401);
            return;
        } else
        {
            checker.uiHandler.sendEmptyMessage(200);
            return;
        }
    }
}
