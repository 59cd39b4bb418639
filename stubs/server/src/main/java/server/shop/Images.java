// Stand-in for the shop's image hosts: a solid-colour placeholder PNG for each image path the data hands out, and uploads.
package server.shop;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Images {
    /** Distinct colours, so neighbouring pictures tell apart. */
    private static final int[] PALETTE = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0xA1887F, 0x90A4AE, 0xDCE775};
    private final Map<String, byte[]> files = new HashMap<>();
    private int uploads;

    /** The image at this path (a placeholder under /img/, or an uploaded file), or null. */
    synchronized byte[] get(String path) {
        byte[] b = files.get(path);
        if (b == null && path.startsWith("/img/") && path.endsWith(".png")) {
            boolean wide = path.startsWith("/img/banner/") || path.startsWith("/img/graphic/");
            b = png(wide ? 360 : 120, wide ? 150 : 120, PALETTE[(path.hashCode() & 0x7fffffff) % PALETTE.length]);
            files.put(path, b);
        }
        return b;
    }

    static String type(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    /** Keeps the part named "file" of a multipart/form-data body; returns the path it is served at. */
    synchronized String upload(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) throw new ShopData.Fail("请选择文件");
        byte[] delim = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, delim, 0); at >= 0; ) {
            int next = indexOf(body, delim, at + delim.length);
            if (next < 0) break;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            String headers = new String(body, at, Math.max(0, head - at), StandardCharsets.UTF_8);
            if (head > 0 && head < next && headers.contains("name=\"file\"")) {
                int f = headers.indexOf("filename=\"");
                String name = f < 0 ? "file" : headers.substring(f + 10, headers.indexOf('"', f + 10)).replaceAll("[^A-Za-z0-9._-]", "_");
                byte[] data = new byte[Math.max(0, next - 2 - (head + 4))];
                System.arraycopy(body, head + 4, data, 0, data.length);
                String path = "/img/upload/" + (++uploads) + "-" + name;
                files.put(path, data);
                return path;
            }
            at = next;
        }
        throw new ShopData.Fail("请选择文件");
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = from; i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
