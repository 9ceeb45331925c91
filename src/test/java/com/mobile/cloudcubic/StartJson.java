package com.mobile.cloudcubic;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The start part's test answers: src/test/resources/start/NAME.json, read from the class path. */
public final class StartJson {

    private StartJson() {
    }

    public static String json(String name) {
        try (InputStream in = StartJson.class.getResourceAsStream("/start/" + name + ".json")) {
            if (in == null) {
                throw new IllegalArgumentException("no test answer start/" + name + ".json");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
