/*
 * Sends one HTTP request with JSON headers and the caller's token, writing a body only for POST,
 * PUT and DELETE, and returns the response body as text whether the status is 2xx or not. Null
 * comes back for an empty or absent body, a redirect to another host, or an I/O error, and the
 * string "timeout" for a socket timeout.
 */
package com.pelravel.lithiumuser.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class JsonHttpClient {

    public static String sendJsonRequest(String type, URL url, String json, String token) {
        HttpURLConnection connection = null;
        // Exact, case-sensitive match: a type of "post" sends no body.
        Boolean useOutputStream = type.equals("POST") || type.equals("PUT") || type.equals("DELETE");
        try {

            // System property "backend.url" (e.g. the stand-in backend) replaces scheme, host and port; path and query stay.
            if (System.getProperty("backend.url") != null) url = new URL(System.getProperty("backend.url") + url.getFile());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(type);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type","application/json");
            connection.setRequestProperty("mobile","true");
            connection.setRequestProperty("token", token);
            connection.setDoOutput(useOutputStream);
            // Each limit is 60000 ms; hitting either raises SocketTimeoutException, which is
            // reported as "timeout".
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);

            if(useOutputStream)
            {
                // With a null body nothing is written, even though output was enabled.
                if(json != null) {
                    //Send request
                    Writer out = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                    out.write(json);
                    out.close();
                }
                else
                    Log.d("json data "," null");
            }

            //Read response
            InputStream is;
            BufferedReader reader;
            String line;

            // Any status outside 2xx reads the error stream, which may be null, so the null
            // check below is required.
            if(connection.getResponseCode()>=200 && connection.getResponseCode()<300)
                is = connection.getInputStream();
            else
                is = connection.getErrorStream();

            StringBuilder responseOutput = new StringBuilder();
            // Only read the body if the request was not redirected to another host
            if(is != null && url.getHost().equals(connection.getURL().getHost())) {


                    // Decodes with the platform default charset, unlike the UTF-8 used for the
                    // request body.
                    reader = new BufferedReader(new InputStreamReader(is));
                    // readLine strips each line ending and a "\n" is appended back, so "\r\n"
                    // endings become "\n" and a one-line body "{}" is returned as "{}\n".
                    while ((line = reader.readLine()) != null) {
                        responseOutput.append(line);
                        responseOutput.append("\n");
                    }
                    is.close();

                if (responseOutput.length() != 0) {
                    return responseOutput.toString();
                }
            }
            return null;
        } catch (SocketTimeoutException e) {
            return "timeout";
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally{
            // Runs after every return, including those in the catch blocks.
            if(connection != null){
                connection.disconnect();
            }
        }
    }
}
