package com.obvivan.tools.codec;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The zipStr packing of the Redis payloads: Base64(int32-LE length + gzip(UTF-8 JSON)). */
@RunWith(RobolectricTestRunner.class)
public class GzipCodecTest {
    @Test
    public void packsAsBase64OfALittleEndianLengthAndGzip() throws Exception {
        String json = "{\"state\":4,\"name\":\"第三课\",\"wbImg\":\"http://box/a.png\"}";
        String zipStr = GzipCodec.compress(json);

        byte[] packed = Base64.decode(zipStr, Base64.DEFAULT);
        assertEquals(json.length(), ByteBuffer.wrap(packed, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        assertEquals(0x1f, packed[4] & 0xff);
        assertEquals(0x8b, packed[5] & 0xff);
        assertEquals(json, GzipCodec.decompress(zipStr));
    }

    @Test
    public void inputOfFourBytesOrLessUnpacksToEmpty() throws Exception {
        assertEquals("", GzipCodec.decompress(Base64.encodeToString(new byte[]{3, 0, 0, 0}, Base64.DEFAULT)));
        assertEquals("", GzipCodec.decompress(""));
    }
}
