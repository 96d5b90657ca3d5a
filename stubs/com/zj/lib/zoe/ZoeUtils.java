// Stand-in for the zj "zoe" asset reader (not served here). The real one decrypts its assets in native code; this one
// decrypts nothing: it returns what the asset or file holds, as text, or null when it is missing.
package com.zj.lib.zoe;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ZoeUtils {
    /** Whether the file reader can be used; this stand-in's reader is plain Java, so always. */
    public static boolean libLoaded = true;

    public static String loadAsset(AssetManager assets, String name) {
        try (InputStream in = assets.open(name)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFileNative(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
