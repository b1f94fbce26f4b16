package com.ixvavik.aiczmj.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ixvavik.aiczmj.utils.Base64DES;
import com.ixvavik.aiczmj.utils.CryptoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import server.BackendServer;

/** The request encodings the app writes, read back the way the backend stand-in decodes them. */
@RunWith(RobolectricTestRunner.class)
public class EncodingTest {
    private static final String JSON = "{\"cmd\":\"magicChatStream\",\"param\":{\"content\":\"雨夜重逢\"}}";

    private static Object decode(String c, String v, String a, String t, String body) throws Throwable {
        Method m = BackendServer.class.getDeclaredMethod("decodeEnvelope", String.class, String.class, String.class, String.class, byte[].class);
        m.setAccessible(true);
        try {
            return ((Map<?, ?>) m.invoke(null, c, v, a, t, body.getBytes(StandardCharsets.UTF_8))).get("param");
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Test
    public void v9BodyOpensOnlyWithItsOwnCAndT() throws Throwable {
        String body = CryptoHelper.INSTANCE.encrypt(JSON, "14038", "andaiczmj", "1700000000");
        assertEquals("{content=雨夜重逢}", String.valueOf(decode("14038", "9.1", "andaiczmj", "1700000000", body)));
        assertThrows(Exception.class, () -> decode("14078", "9.1", "andaiczmj", "1700000000", body));
        assertThrows(Exception.class, () -> decode("14038", "9.1", "andaiczmj", "1700000100", body));
    }

    @Test
    public void v4BodyOpensOnlyWithItsOwnCommand() throws Throwable {
        String body = Base64DES.encrypt2(JSON, "1012");
        assertEquals("{content=雨夜重逢}", String.valueOf(decode("1012", "4", "andaiczmj", null, body)));
        assertThrows(Exception.class, () -> decode("1038", "4", "andaiczmj", null, body));
    }

    @Test
    public void desFileLinesReadBackOnlyWithTheirKey() {
        String line = Base64DES.encrypt(JSON, "anchorKey");
        assertEquals(JSON, Base64DES.decrypt(line, "anchorKey"));
        assertEquals("", Base64DES.decrypt(line, "otherKey"));
    }
}
