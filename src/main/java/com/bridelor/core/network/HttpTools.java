package com.bridelor.core.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTools {

  private static final int TIMEOUT_MS = 10000;

  /**
   * Returns the body of a plain GET as UTF-8 text, or null on any failure (bad URL, no
   * connection, timeout, status other than 200).
   */
  public static String get(String url) {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection)new URL(url).openConnection();
      connection.setConnectTimeout(TIMEOUT_MS);
      connection.setReadTimeout(TIMEOUT_MS);
      // An unfollowed redirect (e.g. http to https) or other non-OK status is a failure too.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      try (InputStream in = connection.getInputStream()) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
          out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
      }
    }
    catch (Exception e) {
      return null;
    }
    finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

}
