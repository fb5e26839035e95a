/*
 * Performs a blocking HTTP GET or POST with the Apache client and returns the response body as a
 * string, or null when a caught encoding, protocol or I/O error occurs. Android refuses network
 * calls on the main thread, so it must be called from a background task, as rupugettheme does.
 */
package com.melsano.photo.cube.livewallpaper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class rupuServiceHandler {
    /**
     * Static, so every instance shares the last body; it is reset to null at the start of each
     * call so a failed call returns null rather than an earlier body.
     */
    static String response = null;
    public final static int GET = 1;
    public final static int POST = 2;

    public rupuServiceHandler() {
    }

    public String makeServiceCall(String url, int rupumethod) {
        // Delegates to the three-argument form with no parameters.
        return this.makeServiceCall(url, rupumethod, null);
    }

    public String makeServiceCall(String url, int rupumethod, List<NameValuePair> rupuparams) {
        response = null;
        try {
            DefaultHttpClient rupuhttpClient = new DefaultHttpClient();
            HttpResponse rupuhttpResponse = null;

            if (rupumethod == POST) {
                HttpPost rupuhttpPost = new HttpPost(url);
                if (rupuparams != null) {
                    // POST parameters are sent as a form-encoded body.
                    rupuhttpPost.setEntity(new UrlEncodedFormEntity(rupuparams));
                }

                rupuhttpResponse = rupuhttpClient.execute(rupuhttpPost);

            }else if (rupumethod == GET) {
                if (rupuparams != null) {
                    // GET parameters are form-encoded as UTF-8 and appended after a "?". Example:
                    // a single pair q="a b" becomes "q=a+b".
                    String rupuparamString = URLEncodedUtils.format(rupuparams, "utf-8");
                    url += "?" + rupuparamString;
                }
                HttpGet rupuhttpGet = new HttpGet(url);

                rupuhttpResponse = rupuhttpClient.execute(rupuhttpGet);

            }
            // Reads the whole entity into a string, using the charset the response declares if
            // any, then shuts the client's connections down.
            response = EntityUtils.toString(rupuhttpResponse.getEntity());
            rupuhttpClient.getConnectionManager().shutdown();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
