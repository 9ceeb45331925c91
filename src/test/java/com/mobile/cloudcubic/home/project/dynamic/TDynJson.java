package com.mobile.cloudcubic.home.project.dynamic;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Test data of the remaining project-dynamics screens (src/test/resources/t_dyn). */
public final class TDynJson {

    private TDynJson() {
    }

    /** The JSON file t_dyn/NAME.json from the test class path. */
    public static String read(String name) {
        try (InputStream in = TDynJson.class.getResourceAsStream("/t_dyn/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data t_dyn/" + name + ".json", e);
        }
    }
}
