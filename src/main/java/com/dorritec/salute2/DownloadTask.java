package com.dorritec.salute2;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the server's address followed by the request (such as "vinoxid.php?id=3") and hands the
 * reply's body to the listener on the main thread; a failed request hands on "". The address is
 * the system property vinos.servidor. Callers encode the values that they put in the request.
 */
public class DownloadTask extends AsyncTask<String, Void, String> {

    public interface OnResponseListener {
        void onResponse(String response);
    }

    private final OnResponseListener listener;

    public DownloadTask(OnResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... requests) {
        try {
            URL url = new URL(System.getProperty("vinos.servidor", "http://www.vinos.example/") + requests[0]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, read);
                }
                in.close();
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        listener.onResponse(response);
    }
}
