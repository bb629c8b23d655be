package com.fenvolio.pclass.old.page.activities;

import android.view.View;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.pdf.ShadowPdfRenderer;

import static org.junit.Assert.assertEquals;

/** The student's tablet opens the courseware that the teacher pushes and follows the teacher's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class FollowCoursewareJobTest {
    @Rule
    public final ClassroomStudent cls = new ClassroomStudent();

    /** The teacher pushes the three-page courseware 501, and the student's tablet shows it. */
    private PdfActivity openThePushedCourseware() throws Exception {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream pdf = new ByteArrayOutputStream()) {
            for (int i = 0; i < 3; i++) doc.addPage(new PDPage(PDRectangle.A4));
            doc.save(pdf);
            cls.tablet.school.files.put("fractions.pdf", pdf.toByteArray());
        }
        cls.tablet.school.data.courses.get(0).coursewares.get(0).file = "fractions.pdf";
        WaitForClassJobTest.joinByWaiting(cls);
        cls.runRedisService();
        PRoomInfo courseware = new PRoomInfo(cls.context);
        courseware.setState(1);
        courseware.setCoursewareId("101*501");
        StudentHomeJobTest.push(cls, courseware);
        PdfActivity pdf = cls.open(PdfActivity.class, cls.awaitStarted(PdfActivity.class));
        assertEquals("1/3", ((TextView) pdf.findViewById(R.id.tt_pageNumber)).getText().toString());
        return pdf;
    }

    @Test
    public void thePushedCoursewareOpensAndFollowsTheTeachersPage() throws Exception {
        TextView page = openThePushedCourseware().findViewById(R.id.tt_pageNumber);
        RedisTasks.sendCoursewarePage(cls.context, "501", -1, 2.0f);
        SchoolTablet.await(() -> page.getText().toString().equals("3/3"));
    }

    @Test
    public void theCoursewareClosesWhenTheTeacherStopsPresentingIt() throws Exception {
        PdfActivity pdf = openThePushedCourseware();
        assertEquals(View.GONE, pdf.findViewById(R.id.close_txt).getVisibility());
        StudentHomeJobTest.push(cls, new PRoomInfo(cls.context));
        SchoolTablet.await(pdf::isFinishing);
    }
}
