package com.fenvolio.pclass.old.page.activities;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.util.LoginPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** From the class home the student goes to find a teacher's class and picks it by hand. */
@RunWith(RobolectricTestRunner.class)
public class FindClassJobTest {
    @Rule
    public final ClassroomStudent cls = new ClassroomStudent();

    /** Waits for the list of open classes to show the teacher's, picks it and presses start. */
    private static void pickTheOnlyClass(FindTchActivity find) {
        RecyclerView list = find.findViewById(R.id.classroom_recylerview);
        SchoolTablet.await(() -> list.getChildCount() == 1);
        assertEquals("Ms. Lee", ((TextView) list.getChildAt(0).findViewById(R.id.tch_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.select_pclass_cell_container).performClick();
        find.findViewById(R.id.start_button).performClick();
    }

    @Test
    public void theStudentPicksTheTeachersClassAndEntersIt() {
        GroupStuActivity home = WaitForClassJobTest.joinByWaiting(cls);
        home.findViewById(R.id.tab_5).performClick();
        SchoolTablet.await(() -> home.findViewById(R.id.go_find) != null);
        home.findViewById(R.id.go_find).performClick();
        pickTheOnlyClass(cls.open(FindTchActivity.class, cls.awaitStarted(FindTchActivity.class)));
        cls.awaitStarted(GroupStuActivity.class);
        assertEquals(2, LoginPrefs.getLoginState(cls.context));
        assertEquals("9001", LoginPrefs.getClassroomId(cls.context));
    }

    @Test
    public void aClassClosedMeanwhileIsRefusedWithTheServersWordAndTheStudentStays() {
        WaitForClassJobTest.teacherOpensClass(cls);
        FindTchActivity find = cls.open(FindTchActivity.class, null);
        cls.tablet.school.classrooms.clear();
        pickTheOnlyClass(find);
        SchoolTablet.await(() -> "No such class".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(find.isFinishing());
        assertEquals(1, LoginPrefs.getLoginState(cls.context));
    }
}
