package com.fenvolio.pclass.old.redis.newbeans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The room state as it is stored under pcl_cache_classroom_state: a zipStr of its JSON. */
@RunWith(RobolectricTestRunner.class)
public class PRoomInfoTest {
    @Test
    public void roomStatePacksToAZipStrAndBack() {
        PRoomInfo info = new PRoomInfo(RuntimeEnvironment.getApplication());
        info.setState(4);
        info.setLock(true);
        info.setName("第三课");
        info.setWbImg("http://box/q.png");
        info.setOrderInfo(new SampleOrder("race1", null, 9L));

        PRoomInfo back = PRoomInfo.getBeanFromZipStr(info.getZipStr());
        assertEquals(4, back.getState());
        assertTrue(back.isLock());
        assertEquals("第三课", back.getName());
        assertEquals("http://box/q.png", back.getWbImg());
        assertEquals("race1", back.getOrderInfo().getTag());
        assertNull(PRoomInfo.getBeanFromZipStr("not a zipStr"));
    }
}
