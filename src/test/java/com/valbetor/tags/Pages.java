package com.valbetor.tags;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches the example web app's pages from the Jetty that mvn verify starts. */
public class Pages {

  public static HttpURLConnection open(String path) throws IOException {
    // The port is the jetty.port system property, or 8080 when it is unset.
    return (HttpURLConnection) new URL("http://localhost:" + System.getProperty("jetty.port", "8080") + "/" + path)
        .openConnection();
  }

  /** the page's text, after checking its status */
  public static String get(String path, int status) throws IOException {
    HttpURLConnection connection = open(path);
    assertEquals(path, status, connection.getResponseCode());
    // For a status of 400 or more, getInputStream throws IOException, so the body is read from the
    // error stream.
    InputStream in = (status < 400) ? connection.getInputStream() : connection.getErrorStream();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0;) {
      bytes.write(buffer, 0, n);
    }
    in.close();
    // Always decoded as UTF-8, whatever charset the response declares. A test that needs another
    // charset reads the bytes itself.
    return new String(bytes.toByteArray(), "UTF-8");
  }

  public static String get(String path) throws IOException {
    return get(path, 200);
  }

  /** the text between the element of that id's start tag and the next closing tag of its name */
  public static String part(String page, String tag, String id) {
    // This only matches when id is the first and only attribute.
    int start = page.indexOf("<" + tag + " id=\"" + id + "\">");
    if (start < 0) {
      throw new AssertionError("no " + tag + " " + id + " in " + page);
    }
    start = page.indexOf('>', start) + 1;
    // This stops at the first closing tag of that name, so a nested element of the same tag cuts
    // the text short.
    return page.substring(start, page.indexOf("</" + tag + ">", start));
  }
}
