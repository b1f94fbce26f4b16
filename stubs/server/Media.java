// Media of the backend stand-in: what no served package can make here is plain (a solid-colour PNG
// per image name, a tiny placeholder file per video name), and text is read from uploaded documents.
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

final class Media {
    /** 256x256, its colour taken from the name, so different names give different images. */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 256; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** An MP4 "ftyp" box followed by a "free" box that holds the name. */
    static byte[] placeholderVideo(String name) {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeBox(out, "ftyp", "isom\0\0\2\0isommp41".getBytes(StandardCharsets.ISO_8859_1));
        writeBox(out, "free", text);
        return out.toByteArray();
    }

    private static void writeBox(ByteArrayOutputStream out, String type, byte[] payload) {
        int size = 8 + payload.length;
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        out.write(type.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
        out.write(payload, 0, payload.length);
    }

    /** Text of a .txt or .docx file; null for other kinds. */
    static String extractText(String name, byte[] bytes) throws IOException {
        String lower = name.toLowerCase();
        if (lower.endsWith(".txt")) {
            return new String(bytes, StandardCharsets.UTF_8).trim();
        }
        if (lower.endsWith(".docx")) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    if ("word/document.xml".equals(entry.getName())) {
                        String xml = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                        return xml.replaceAll("</w:p>", "\n").replaceAll("<[^>]+>", "")
                                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                                .replace("&apos;", "'").replace("&amp;", "&").trim();
                    }
                }
            }
        }
        return null;
    }
}
