/*
 * Checks that CourseEntityDaoHelper pages only courses that have a download record, joined by task
 * id and ordered by the last SQLDownLoadInfo argument, largest first.
 */
package com.pelrano.ciq.db.daohelper.user;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelrano.ciq.db.base.DatabaseLoaderTest;
import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.db.entities.user.SQLDownLoadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseEntityDaoHelperTest {

    private static CourseDbEntity course(long id, String taskId) {
        // Only the id, the name and the task id vary between test courses.
        return new CourseDbEntity(id, "course" + id, null, null, 0, 0, 0, 0, 0, null, 1, null, 0, taskId);
    }

    @Test
    public void downloadedCoursesArePagedNewestDownloadFirstWithTheirDownload() {
        Context context = DatabaseLoaderTest.signIn(1);
        DownloadDaoHelper downloads = new DownloadDaoHelper(context);
        downloads.addData(new SQLDownLoadInfo("t1", "http://127.0.0.1/1.zip", "1.zip", "/d", 10, 10, 0, 100));
        downloads.addData(new SQLDownLoadInfo("t2", "http://127.0.0.1/2.zip", "2.zip", "/d", 10, 4, 0, 300));
        downloads.addData(new SQLDownLoadInfo("t3", "http://127.0.0.1/3.zip", "3.zip", "/d", 10, 0, 0, 200));
        CourseEntityDaoHelper helper = new CourseEntityDaoHelper(context);
        helper.addData(course(1, "t1"));
        helper.addData(course(2, "t2"));
        helper.addData(course(3, "t3"));
        helper.addData(course(4, null));

        // Course 4 has no task and is left out; the others sort by 300, 200 and 100 into courses
        // 2, 3 and 1, so the first page of two holds 2 and 3, course 2 carries its download size
        // 4, and offset 2 leaves course 1 alone.
        List<CourseDbEntity> page = helper.getData(2, 0);
        assertEquals(2, page.size());
        assertEquals(2, page.get(0).getId());
        assertEquals(4, page.get(0).getSQLDownLoadInfo().getDownloadSize());
        assertEquals(3, page.get(1).getId());
        assertEquals(1, helper.getData(2, 2).size());
    }
}
