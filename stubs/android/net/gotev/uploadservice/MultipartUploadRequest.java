// Stand-in for the Android Upload Service library's net.gotev.uploadservice.MultipartUploadRequest (not served by Maven).
package net.gotev.uploadservice;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

// Sends one multipart/form-data POST (parameters, then files) on a background thread,
// retrying up to maxRetries times when it fails.
public class MultipartUploadRequest {

    private static final String TAG = "UploadService";

    private final String uploadId;
    private final URL serverUrl;
    private final List<String[]> parameters = new ArrayList<>();
    private final List<String[]> files = new ArrayList<>();
    private int maxRetries = 0;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl)
            throws MalformedURLException {
        this.uploadId = uploadId;
        this.serverUrl = new URL(serverUrl);
    }

    public MultipartUploadRequest addFileToUpload(String filePath, String parameterName)
            throws FileNotFoundException {
        if (filePath == null || !new File(filePath).isFile()) {
            throw new FileNotFoundException("Could not find file at path: " + filePath);
        }
        files.add(new String[]{parameterName, filePath});
        return this;
    }

    public MultipartUploadRequest addParameter(String paramName, String paramValue) {
        parameters.add(new String[]{paramName, paramValue == null ? "" : paramValue});
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public String startUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; attempt <= maxRetries; attempt++) {
                    try {
                        int code = send();
                        Log.d(TAG, "upload " + uploadId + ": HTTP " + code);
                        if (code >= 200 && code < 300) {
                            return;
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "upload " + uploadId + " failed", e);
                    }
                }
            }
        }).start();
        return uploadId;
    }

    private int send() throws IOException {
        String boundary = "-------UploadService" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String[] parameter : parameters) {
            write(body, "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + parameter[0] + "\"\r\n\r\n"
                    + parameter[1] + "\r\n");
        }
        for (String[] file : files) {
            File f = new File(file[1]);
            String type = URLConnection.guessContentTypeFromName(f.getName());
            write(body, "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + file[0]
                    + "\"; filename=\"" + f.getName() + "\"\r\n"
                    + "Content-Type: " + (type == null ? "application/octet-stream" : type)
                    + "\r\n\r\n");
            InputStream in = new FileInputStream(f);
            try {
                copy(in, body);
            } finally {
                in.close();
            }
            write(body, "\r\n");
        }
        write(body, "--" + boundary + "--\r\n");
        byte[] bytes = body.toByteArray();

        HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();

            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                copy(in, new ByteArrayOutputStream());
                in.close();
            }
            return code;
        } finally {
            connection.disconnect();
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
