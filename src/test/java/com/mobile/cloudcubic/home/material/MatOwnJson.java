package com.mobile.cloudcubic.home.material;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Test data (src/test/resources/t_matown) of the equipment record and owner package screens. */
public final class MatOwnJson {

    public static final String DEVICE = "/newmobilehandle/deviceManagement.ashx";

    private MatOwnJson() {
    }

    /** The JSON file t_matown/NAME.json from the test class path. */
    public static String read(String name) {
        try (InputStream in = MatOwnJson.class.getResourceAsStream("/t_matown/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data t_matown/" + name + ".json", e);
        }
    }
}
