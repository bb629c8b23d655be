package com.fenvolio.pclass.answer;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.school.SchoolServer;

import static com.fenvolio.pclass.SchoolTablet.await;
import static com.fenvolio.pclass.SchoolTablet.find;
import static org.junit.Assert.assertEquals;

/** The teacher sees a class's students and their ranking by score. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ClassmatesJobTest {
    @Rule
    public final SchoolTablet tablet = new SchoolTablet();

    @Test
    public void theTeacherPicksAClassAndRanksItsStudentsSharingRanksOnTies() {
        int[] scores = {5, 8, 3, 5};
        for (int i = 0; i < scores.length; i++) {
            SchoolServer.User u = new SchoolServer.User();
            u.jid = "30" + i;
            u.userName = "Pupil " + i;
            u.showScore = scores[i];
            tablet.school.data.users.add(u);
            tablet.school.data.classes.get(0).groups.get(0).jids.add(u.jid);
        }
        tablet.logIn("teacher");
        View home = Robolectric.buildActivity(GroupTchActivity.class).setup().get().getWindow().getDecorView();
        await(() -> find(home, "Fractions") != null);
        SchoolTablet.tapTab(home.findViewById(R.id.tab_4));
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.grade_subject_item) != null);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        picker.findViewById(R.id.grade_subject_item).performClick();
        picker.findViewById(R.id.submitBtn).performClick();
        await(() -> find(home, "Pupil 3") != null);
        assertEquals("5", ((TextView) home.findViewById(R.id.classmate_stu_fragment_title_text)).getText().toString());

        find(home, "Ranking").performClick();
        await(() -> find(home, "Lesson score") != null);
        find(home, "Lesson score").performClick();
        ViewGroup ranking = home.findViewById(R.id.classmate_list_fragment_recycler_view);
        await(() -> ranks(ranking).size() == 5 && ranks(ranking).get(0).startsWith("1 Pupil 1"));
        assertEquals(List.of("1 Pupil 1", "2 Pupil 0", "2 Pupil 3", "4 Pupil 2", "5 Tom Reed"), ranks(ranking));
    }

    /** "rank name" of each row, the rank as its medal or badge shows it. */
    static List<String> ranks(ViewGroup ranking) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ranking.getChildCount(); i++) {
            View row = ranking.getChildAt(i);
            TextView medal = row.findViewById(R.id.medal_rank), badge = row.findViewById(R.id.badge_rank);
            rows.add((medal.getVisibility() == View.VISIBLE ? medal : badge).getText() + " "
                    + ((TextView) row.findViewById(R.id.name)).getText());
        }
        return rows;
    }
}
