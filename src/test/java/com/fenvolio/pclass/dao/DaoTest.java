package com.fenvolio.pclass.dao;

import android.content.Context;

import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.db.bean.FolderBean;
import com.fenvolio.pclass.old.db.bean.RecordBean;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The dao classes over ORMLite on Robolectric's SQLite, filled the way the program's threads fill them. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws Exception {
        // DbHelper keeps one instance per process; each test gets a fresh application and database.
        DbHelper.getInstance(context).close();
        Field instance = DbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** As CourseSyncThread saves a course and its courseware. */
    private void saveCourse(String courseId, String coursewareId) {
        CourseBean course = new CourseBean();
        course.setCourseId(courseId);
        course.setCourseName("Course " + courseId);
        new CourseDao(context).save(course);
        CoursewareBean courseware = new CoursewareBean();
        courseware.setId(courseId + "*" + coursewareId);
        courseware.setCoursewareId(coursewareId);
        courseware.setCoursewareName("Slides");
        courseware.setCourseBean(course);
        new CoursewareDao(context).save(courseware);
    }

    /** As SaveRecordThread files a recording under its course's folder. */
    private RecordBean saveRecord(String courseId, String jid, String name) {
        FolderDao folderDao = new FolderDao(context);
        FolderBean folder = folderDao.getByCourseIdAndJid(courseId, jid);
        if (folder == null) {
            folder = new FolderBean();
            folder.setCourseId(courseId);
            folder.setJid(jid);
        }
        folder.setCourseName("Course " + courseId);
        folderDao.save(folder);
        RecordBean record = new RecordBean();
        record.setName(name);
        record.setFolderBean(folder);
        new RecordDao(context).save(record);
        return record;
    }

    @Test
    public void courseIsReadBackWithItsCourseware() {
        saveCourse("c1", "w9");

        CourseBean course = new CourseDao(context).getById("c1");
        assertEquals("Course c1", course.getCourseName());
        assertEquals(1, course.getCoursewareBeans().size());
        CoursewareBean courseware = new CoursewareDao(context).getById("c1*w9");
        assertEquals("Slides", courseware.getCoursewareName());
        assertEquals("Course c1", courseware.getCourseBean().getCourseName());
        assertNull(new CoursewareDao(context).getById("c1*nope"));
    }

    @Test
    public void recordingsOfOneCourseShareTheUsersFolder() {
        saveRecord("c1", "u1", "first");
        saveRecord("c1", "u1", "second");
        saveRecord("c1", "u2", "other user");

        List<FolderBean> folders = new FolderDao(context).getByJid("u1");
        assertEquals(1, folders.size());
        assertEquals("c1", folders.get(0).getCourseId());
        assertEquals(2, folders.get(0).getRecordBeens().size());
        RecordBean first = folders.get(0).getRecordBeens().iterator().next();
        assertEquals("Course c1", first.getFolderBean().getCourseName());
    }

    @Test
    public void whiteboardAnswerIsKeptOncePerUser() {
        WbAnswerDao dao = new WbAnswerDao(context);
        WbAnswerBean answer = new WbAnswerBean();
        answer.setUserId("s1");
        answer.setUserAnswerStr("A");
        dao.add(answer);
        answer.setUserAnswerStr("B");
        dao.save(answer);

        assertEquals(1, dao.queryAll().size());
        assertEquals("B", dao.queryByUserId("s1").getUserAnswerStr());
        assertNull(dao.findByUserId("s2"));
    }

    @Test
    public void clearingForANewLoginKeepsOnlyTheRecordings() {
        saveCourse("c1", "w9");
        saveRecord("c1", "u1", "lesson");
        WbAnswerBean answer = new WbAnswerBean();
        answer.setUserId("s1");
        new WbAnswerDao(context).add(answer);

        // what StartupThread runs when the app is entered again after a logout
        DbHelper.getInstance(context).clearPrimaryTables();
        DbHelper.getInstance(context).clearCoreTables();

        assertEquals(0, new CourseDao(context).getAll().size());
        assertEquals(0, new CoursewareDao(context).getAll().size());
        assertEquals(0, new WbAnswerDao(context).queryAll().size());
        assertEquals(1, new FolderDao(context).getByJid("u1").get(0).getRecordBeens().size());
    }
}
