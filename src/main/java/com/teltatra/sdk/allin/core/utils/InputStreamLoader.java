package com.teltatra.sdk.allin.core.utils;

import com.teltatra.sdk.allin.base.allinbase.utils.IOUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a file as a stream, and again from its start on each get(), so one image file can be read
 * twice (bounds first, then pixels). get() closes the stream it handed out before.
 */
public class InputStreamLoader {

    private final String filePath;
    private InputStream inputStream;

    public InputStreamLoader(String filePath) {
        this.filePath = filePath;
    }

    public InputStream get() throws IOException {
        close();
        inputStream = new FileInputStream(filePath);
        return inputStream;
    }

    public void close() {
        IOUtils.closeQuietly(inputStream);
        inputStream = null;
    }
}
