package nortenia.in;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Calls the Busline server. Its address is the system property "busline.server", the site when
 * that is not set.
 */
public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();

    /** Returns the server's JSON reply (status, msg, name, email), or null when none comes. */
    public String makeLoginCall(String un, String pw) throws UnsupportedEncodingException {
        return post("/login", "username=" + URLEncoder.encode(un, "UTF-8")
                + "&password=" + URLEncoder.encode(pw, "UTF-8"));
    }

    /** Returns the server's JSON array of buses, or null when no reply comes. */
    public String makeSearchCall(String source, String destination, String stype, String stime)
            throws UnsupportedEncodingException {
        return post("/search", "source=" + URLEncoder.encode(source, "UTF-8")
                + "&destination=" + URLEncoder.encode(destination, "UTF-8")
                + "&stype=" + URLEncoder.encode(stype, "UTF-8")
                + "&stime=" + URLEncoder.encode(stime, "UTF-8"));
    }

    private String post(String path, String form) {
        try {
            URL url = new URL(System.getProperty("busline.server", "https://www.busline.example") + path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            Scanner reply = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            String text = reply.hasNext() ? reply.next() : "";
            reply.close();
            return text;
        } catch (IOException e) {
            Log.e(TAG, "No reply from the server: " + e);
            return null;
        }
    }
}
