package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.TeacherTablet;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import redis.clients.jedis.Jedis;
import standin.pdf.ShadowPdfRenderer;

import static com.fenvolio.pclass.old.page.activities.TeacherTablet.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The teacher presents courseware to the class and the students follow its page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class PresentCoursewareJobTest {
    @Rule
    public final TeacherTablet tablet = new TeacherTablet();

    private PRoomInfo room() {
        try (Jedis jedis = tablet.jedis()) {
            return PRoomInfo.getBeanFromZipStr(jedis.get("com.fenvolio.pclasspcl_cache_classroom_state:" + LoginPrefs.getClassroomId(tablet.app)));
        }
    }

    @Test
    public void thePresentedCoursewareIsPushedAndItsPageFollowed() throws Exception {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream pdf = new ByteArrayOutputStream()) {
            for (int i = 0; i < 3; i++) doc.addPage(new PDPage(PDRectangle.A4));
            doc.save(pdf);
            tablet.school.files.put("fractions.pdf", pdf.toByteArray());
        }
        tablet.school.data.courses.get(0).coursewares.get(0).file = "fractions.pdf";
        GroupTchActivity home = tablet.login();
        tablet.startClass();
        List<RedisMessage> students = tablet.studentChannel();
        await(() -> home.findViewById(R.id.item_course_bg) != null);
        home.findViewById(R.id.item_course_bg).performClick();
        CourseDetailFragment course = tablet.fragment(CourseDetailFragment.class);
        await(() -> TeacherTablet.find(course.getView(), "Adding fractions") != null);
        TeacherTablet.click(course.getView(), "Adding fractions");
        CoursewareFragment shown = tablet.fragment(CoursewareFragment.class);
        assertEquals("1/3", shown.pageNumberView.getText().toString());

        shown.actionButton.performClick();
        await(() -> {
            if (room().getState() == 1) return true;
            if (shown.actionButton.isEnabled()) shown.actionButton.performClick();
            return false;
        });
        assertEquals("101*501", room().getCoursewareId());

        // the teacher scrolls down the page; the students' tablets follow (type 12, offset in pages)
        shown.pageRecycler.scrollBy(0, shown.pageAdapter.getItemHeight() / 4);
        float offset = shown.currentOffset * 1f / shown.pageAdapter.getItemHeight();
        assertTrue(offset > 0);
        await(() -> students.stream().anyMatch(m -> m.getType() == 12 && "501".equals(m.getCoursewareId()) && m.getOffset() == offset));
    }
}
