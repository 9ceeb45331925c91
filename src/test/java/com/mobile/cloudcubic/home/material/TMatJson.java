package com.mobile.cloudcubic.home.material;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Test data (src/test/resources/t_mat) of the consumption, labour-purchase, worker-cost, picking and purchase screens. */
public final class TMatJson {

    private TMatJson() {
    }

    /** The JSON file t_mat/NAME.json from the test class path. */
    public static String read(String name) {
        try (InputStream in = TMatJson.class.getResourceAsStream("/t_mat/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data t_mat/" + name + ".json", e);
        }
    }
}
