// Stand-in for an outside encoding helper (obfuscated name): URL-encodes text as UTF-8.
package ilL1lLlu4e28.LI1lL1IL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class u4e28IiL {
    /** urlEncode; null gives "". */
    public static String I丨L1I(String input) {
        if (input == null) {
            return "";
        }
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
