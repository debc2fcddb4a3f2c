/*
 * Wraps a downloaded response body so that reading it reports progress. Content type and length
 * pass straight through to the original body. Every read through source() adds its byte count to a
 * running total and passes that total, with the content length, to FileCallback.progress.
 */
package com.selrarix.DCBDriver.fileload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装下载的ResponseBody,读数据时统计已读的字节数,报告下载进度
 */
public class FileResponseBody extends ResponseBody {

    private final Response originalResponse;
    private BufferedSource bufferedSource;

    public FileResponseBody(Response originalResponse) {
        this.originalResponse = originalResponse;
    }

    @Override
    public MediaType contentType() {
        return originalResponse.body().contentType();
    }

    @Override
    public long contentLength() {
        return originalResponse.body().contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so the byte count stays with this one source and repeated calls
        // don't wrap the stream again.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(originalResponse.body().source()) {
                long bytesReaded = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // At end of stream super.read returns -1, which adds nothing, but progress is
                    // still reported once more with the final total.
                    bytesReaded += bytesRead == -1 ? 0 : bytesRead;
                    FileCallback.progress(bytesReaded, contentLength());
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
