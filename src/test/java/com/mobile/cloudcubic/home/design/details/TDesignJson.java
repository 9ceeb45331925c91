package com.mobile.cloudcubic.home.design.details;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Test data of the design details screens (src/test/resources/t_design). */
public final class TDesignJson {

    private TDesignJson() {
    }

    /** The JSON file t_design/NAME.json from the test class path. */
    public static String read(String name) {
        try (InputStream in = TDesignJson.class.getResourceAsStream("/t_design/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data t_design/" + name + ".json", e);
        }
    }
}
