package com.tencent.faceid.net;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A request body that streams a file.
 */
public class FileRequestBody extends RequestBody {

    private final File file;
    private final String mime;

    public FileRequestBody(File file, String mime) {
        this.file = file;
        this.mime = mime;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mime);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (Source source = Okio.source(file)) {
            sink.writeAll(source);
        }
    }
}
