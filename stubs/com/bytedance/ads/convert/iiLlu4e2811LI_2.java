// Stand-in for Ocean Engine (bytedance) conversion SDK's entry (obfuscated names): init reaches nothing outside.
package com.bytedance.ads.convert;

import android.content.Context;

public class iiLlu4e2811LI_2 {
    public static class Ll丨iiL {
        /** init(context, config) */
        public static void ilL1lLl丨(Context context, com.bytedance.ads.convert.lu4e28.iiLlu4e2811LI_2 config) {
        }
    }
}
