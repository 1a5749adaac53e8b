/* Stand-in for okhttputils (com.zhy.http.okhttp), not served: collects the URL, files and form
 * fields of a multipart/form-data POST. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostFormBuilder {

    private String url;
    private final List<FileInput> files = new ArrayList<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        // Params are merged into any given earlier, while okhttputils replaces its map with the
        // one passed.
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public RequestCall build() {
        // The body is always multipart here, even with no files; okhttputils sends a URL-encoded
        // form in that case.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        for (FileInput part : files) {
            String type = URLConnection.guessContentTypeFromName(part.filename);
            body.addFormDataPart(part.name, part.filename,
                    RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), part.file));
        }
        return new RequestCall(url, body.build());
    }

    private static final class FileInput {
        final String name;
        final String filename;
        final File file;

        FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
