// Stand-in for the relocated okio entry points: hands on to the served okio.Okio.
package com.okio;

import java.io.File;
import java.io.FileNotFoundException;

public final class Okio {
    private Okio() {
    }

    public static Source source(File file) throws FileNotFoundException {
        return new Source(okio.Okio.source(file));
    }

    public static BufferedSource buffer(Source source) {
        return new BufferedSource(okio.Okio.buffer(source.source));
    }
}
