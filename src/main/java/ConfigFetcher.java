/*
 * Fetches a text value over HTTP and keeps it in the public result field. fetch builds the URL by
 * appending a path run through Codec.encode to a fixed host, opens an HttpConnection with wildcard
 * headers and hands it to readResponse. readResponse reads the whole body, passes it through
 * Codec.decode and stores the bytes as UTF-8 text. Any failure along the way only prints a trace.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ConfigFetcher {
    /**
     * Stays the empty string unless a 200 response is read and decoded.
     */
    public String result = "";

    public final void fetch() {
        String url = new StringBuffer("http://checkmsisdn.viettelmobile.com.vn:41000/").append(Codec.encode("GetMSISDN/MSISDN?get")).toString();
        try {
            HttpConnection open = (HttpConnection) Connector.open(url);
            open.setRequestProperty("content-type", "*/*");
            open.setRequestProperty("accept", "*/*");
            readResponse(open);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void readResponse(HttpConnection httpConnection) {
        try {
            int responseCode = httpConnection.getResponseCode();
            // Any status other than 200 returns at once and leaves result unchanged.
            if (responseCode != 200) {
                return;
            }
            InputStream inputStream = null;
            try {
                inputStream = httpConnection.openInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Copies the body one byte at a time until read returns -1 at end of stream, so no
                // content length is needed.
                while (true) {
                    int read = inputStream.read();
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(read);
                }
                // The raw body is turned into a String with the platform default encoding; only
                // the decoded bytes are read as UTF-8.
                String encoded = new String(byteArrayOutputStream.toByteArray());
                byte[] decoded = null;
                try {
                    // If decoding throws, decoded stays null and the UTF-8 conversion below
                    // throws, which the outer Throwable handler catches and prints, so result is
                    // not set.
                    decoded = Codec.decode(encoded);
                } catch (Exception e) {
                }
                try {
                    String text = new String(decoded, "UTF-8");
                    System.out.println(new StringBuffer("Result: ").append(text).toString());
                    this.result = text;
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
                httpConnection.close();
                inputStream.close();
                byteArrayOutputStream.close();
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                // Closes the stream again on every path, including after an error; errors from
                // this second close are ignored.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Throwable th2) {
                }
            }
        } catch (IOException e3) {
            e3.printStackTrace();
        }
    }
}
