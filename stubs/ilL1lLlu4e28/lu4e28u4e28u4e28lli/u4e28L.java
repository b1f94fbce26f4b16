// Stand-in for an outside file helper (obfuscated name): the extension of a file's name.
package ilL1lLlu4e28.lu4e28u4e28u4e28lli;

import java.io.File;

public final class u4e28L {
    /** getFileExtension: the part after the last dot, or "" when there is none. */
    public static String lII(File file) {
        if (file == null) {
            return "";
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
