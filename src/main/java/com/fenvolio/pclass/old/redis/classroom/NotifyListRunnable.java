/*
 * Hands the non-empty list of parsed PclassInfo from FindClassesOnRoomTask to the callback's
 * onListLoaded on the main thread. Empty results go through NotifyEmptyRunnable instead.
 */
package com.fenvolio.pclass.old.redis.classroom;

import java.util.ArrayList;

final class NotifyListRunnable implements Runnable
{
    final FindClassesOnRoomTask owner;
    final ArrayList list;

    NotifyListRunnable(FindClassesOnRoomTask owner, ArrayList list)
    {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final void run()
    {
        this.owner.callback.onListLoaded(this.list);
    }
}
