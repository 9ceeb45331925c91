package com.mobile.cloudcubic.home.customer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Test data under src/test/resources/t_cust for the customer screens' tests. */
public final class CustJson {

    private CustJson() {
    }

    /** The JSON file t_cust/NAME.json from the test class path. */
    public static String read(String name) {
        try (InputStream in = CustJson.class.getResourceAsStream("/t_cust/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data t_cust/" + name + ".json", e);
        }
    }
}
