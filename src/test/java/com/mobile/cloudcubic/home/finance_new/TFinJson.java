package com.mobile.cloudcubic.home.finance_new;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Test data of the finance list, detail and form screens (src/test/resources/t_fin). */
public final class TFinJson {

    private TFinJson() {
    }

    /** The JSON file t_fin/NAME.json from the test class path. */
    public static String read(String name) {
        try (InputStream in = TFinJson.class.getResourceAsStream("/t_fin/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data t_fin/" + name + ".json", e);
        }
    }
}
