/*
 * Static helpers for web content: URL encoding and decoding in UTF-8 or a named charset, host and
 * extension parsing from URLs, HTML stripping through Android's Html class, MIME type lookup, and
 * zlib compression. getMimeType chains extension parsing, a few fixed mappings, the platform
 * MimeTypeMap and finally sniffing of the file's first bytes. The UTF-8 wrappers swallow
 * UnsupportedEncodingException and return their input unchanged in that case.
 */
package app.util;

import android.os.Build;
import android.text.Html;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

public class WebUtils {
    /**
     * Runs of spaces, tabs, carriage returns and newlines, which stripHtml collapses to one space.
     */
    private static final Pattern WHITESPACE = Pattern.compile("[ \t\r\n]+");

    public static String encodeUtf8(String text) {
        try {
            // Form-style encoding, so a space becomes + and other unsafe chars become UTF-8 %XX
            // escapes; null stays null.
            text = WebUtils.urlEncode(text, "utf-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return text;
    }

    /**
     * URL-decodes the string with the given encoding.
     *
     * @param s The string to be decoded; <code>null</code> gives <code>null</code>.
     * @param enc The encoding to be applied.
     * @return The decoded string.
     */
    public static String urlDecode(String s, String enc) throws UnsupportedEncodingException {
        if (s == null) return null;

        return URLDecoder.decode(s, enc);
    }

    public static String getFileExtension(String url) {
        // Drops the query first, so a/pic.JPG?v=2 yields jpg; a dot before the last slash, or no
        // slash at all, gives null, e.g. a.b/c or pic.jpg.
        int q = url.indexOf('?');
        if (q >= 0) {
            url = url.substring(0, q);
        }

        int slashIndex = url.lastIndexOf('/');
        int ix = url.lastIndexOf('.');

        return slashIndex < 0 || ix <= slashIndex ? null : url.substring(ix + 1).toLowerCase();
    }

    /**
     * The flagged fromHtml overload exists from API 24, so older devices use the one-argument
     * form; runs of whitespace are collapsed but the ends are not trimmed.
     */
    public static String stripHtml(String s) {
        // Remove any HTML tags and unescape HTML entities.
        s = Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY).toString() : Html.fromHtml(s).toString();
        // Replace arbitrary whitespace runs with single spaces.
        s = WHITESPACE.matcher(s).replaceAll(" ");
        return s;
    }

    public static String decodeUtf8(String text) {
        try {
            // Turns + into a space and %XX escapes into UTF-8 chars; the text comes back unchanged
            // if the charset is rejected.
            text = urlDecode(text, "utf-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return text;
    }

    /**
     * URL-encodes the string with the given encoding.
     *
     * @param s The string to be encoded; <code>null</code> gives <code>null</code>.
     * @param enc The encoding to be applied.
     * @return The encoded string.
     */
    public static String urlEncode(String s, String enc) throws UnsupportedEncodingException {
        if (s == null) return null;

        return URLEncoder.encode(s, enc);
    }

    public static String getHost(String url) {
        if (url == null) return null;
        int i = url.indexOf("://");
        if (i < 0) return null;

        int end = url.indexOf('/', i + 3);
        if (end < 0) end = url.length();
        if (url.lastIndexOf(':', end) > i + 3) end = url.lastIndexOf(':', end);

        int s = i + 3;
        if (url.startsWith("www")) s += 3;
        return url.substring(s, end).toLowerCase();
    }

    public static String getMimeType(final File file) {
        // The extension comes from the path string, so a bare name with no slash yields null and
        // falls through to sniffing.
        final String ext = getFileExtension(file.getPath());
        return WebUtils.getMimeType(file, ext);
    }

    public static String getMimeType(final File file, final String ext) {
        if (ext != null) {
            // Three common image types are answered directly before consulting the platform
            // MimeTypeMap.
            if (ext.equals("jpg")) return "image/jpeg";
            if (ext.equals("png")) return "image/png";
            if (ext.equals("gif")) return "image/gif";

            final String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type != null) {
                return type;
            }
        }

        if (file != null) {
            try {
                final FileInputStream istream = new FileInputStream(file);
                try {
                    final byte[] buf = new byte[32];
                    // Only a single read that fills all 32 bytes is sniffed, so shorter files give
                    // null; any IOException also ends in null, and the finally block closes the
                    // stream.
                    if (istream.read(buf, 0, buf.length) == buf.length) {
                        return sniffMimeType(buf);
                    }
                } finally {
                    istream.close();
                }
            } catch (IOException ex) {
                // ignore error
            }
        }
        return null;
    }

    /**
     * Compares the leading bytes against fixed signatures for JPEG, PNG and GIF; anything else
     * gives null.
     */
    private static String sniffMimeType(final byte[] buf) {
        if ((buf[0] & 0xFF) == 0xFF && (buf[1] & 0xFF) == 0xD8) {
            return "image/jpeg";

        } else if ((buf[0] & 0xFF) == 0x89 && (buf[1] & 0xFF) == 0x50 && (buf[2] & 0xFF) == 0x4E && (buf[3] & 0xFF) == 0x47) {
            return "image/png";

        } else if ((buf[0] & 0xFF) == 0x47 && (buf[1] & 0xFF) == 0x49 && (buf[2] & 0xFF) == 0x46 && (buf[3] & 0xFF) == 0x38) {
            return "image/gif";
        } else {
            return null;
        }
    }

    /**
     * Compress the given byte array using the ZLIB method, and return the result.
     */
    public static byte[] deflate(byte[] input) {
        // Uses the highest compression level; without nowrap the output carries the zlib header
        // and checksum.
        Deflater compresser = new Deflater(Deflater.BEST_COMPRESSION);
        compresser.setInput(input);
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Drains the output in 1 KB chunks until the compressor reports finished, which the finish
        // call above makes reachable.
        while (!compresser.finished()) {
            int count = compresser.deflate(buf);
            bos.write(buf, 0, count);
        }
        // end releases the compressor's native memory at once rather than waiting for garbage
        // collection.
        compresser.end();
        return bos.toByteArray();
    }
}
