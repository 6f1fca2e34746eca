package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's backend (see StubServer): the placeholder images. Every name
 * gets a plain solid-colour picture whose colour comes from the name, so different names look
 * different, all dark enough for white text. A name ending in .gif (without an "@..." resize
 * suffix) is a GIF, anything else a PNG; banners, skins and help pictures are wide, the rest
 * square.
 */
final class Images {
    private Images() {
    }

    static boolean isGif(String name) {
        return name.toLowerCase().endsWith(".gif");
    }

    /** Strips the leading slash and the "@0e_100w_..." resize suffix the app appends to keys. */
    static String keyOf(String path) {
        String key = path.startsWith("/") ? path.substring(1) : path;
        int at = key.indexOf('@');
        return at >= 0 ? key.substring(0, at) : key;
    }

    static byte[] placeholder(String name) {
        boolean wide = name.contains("banner") || name.contains("skin") || name.contains("help");
        int w = wide ? 320 : 96;
        int h = wide ? 160 : 96;
        int hash = name.hashCode();
        // dark, so the white texts the app lays over a skin or banner read
        int rgb = 0x202020 | (hash & 0x4F4F4F);
        BufferedImage img = new BufferedImage(w, h, isGif(name) ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, isGif(name) ? "gif" : "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String contentType(byte[] data) {
        if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') return "image/gif";
        if (data.length > 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xD8) return "image/jpeg";
        return "image/png";
    }
}
