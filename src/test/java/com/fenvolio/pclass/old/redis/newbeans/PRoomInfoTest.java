package com.fenvolio.pclass.old.redis.newbeans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;

/** The room state as it is stored under pcl_cache_classroom_state: a zipStr of its JSON. */
@RunWith(RobolectricTestRunner.class)
public class PRoomInfoTest {
    @Test
    public void aStoredStateThatIsNoZipStrReadsAsNone() {
        assertNull(PRoomInfo.getBeanFromZipStr("not a zipStr"));
    }
}
