package com.mobile.cloudcubic;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Test data of the project, announcement and helper screens (src/test/resources/t_proj). */
public final class TProjJson {

    private TProjJson() {
    }

    /** The JSON file t_proj/NAME.json from the test class path. */
    public static String read(String name) {
        try (InputStream in = TProjJson.class.getResourceAsStream("/t_proj/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data t_proj/" + name + ".json", e);
        }
    }
}
