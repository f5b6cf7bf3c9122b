package cn.com.lorrara;

import static org.junit.Assert.*;

import org.junit.Test;

public class IndexableAdapterTest {

    @Test
    public void initialsFollowTheGb2312PinyinTable() {
        // the first hanzi of each initial's range, and the last of the first level
        assertEquals("ABCDEFGHJKLMNOPQRSTWXYZZ", IndexableAdapter.initials("啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝座"));
        assertEquals("XMA1#", IndexableAdapter.initials("厦门a1#"));
        assertEquals("亍", IndexableAdapter.initials("亍")); // second level: no initial
    }
}
