package com.quasatec.gametimelibrary.error;

import com.google.gson.Gson;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ApiException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends error reports as JSON to the "/errorReport" path of the given server.
 */
public class ErrorReportServer {

    private final String url;

    public ErrorReportServer(String server) {

        // No separator is inserted, so the base address must not end with '/'.
        this.url = server + "/errorReport";
    }

    public void sendErrorReport(ErrorReport errorReport) throws ApiException {

        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpPost postRequest = new HttpPost(url);
            Gson gson = new Gson();
            String errorReportJson = gson.toJson(errorReport);
            StringEntity input = new StringEntity(errorReportJson, "UTF-8");
            postRequest.addHeader("content-type", "application/json");
            postRequest.setEntity(input);
            HttpResponse resp = httpClient.execute(postRequest);
            Logger.d("Logged error response " + resp.getStatusLine().getStatusCode());

            // Any status other than 200 is a failure, including other 2xx codes.
            if (resp.getStatusLine().getStatusCode() != 200) {
                throw new ApiException("Cannot send error report " + resp.getStatusLine(), "Could not send error report");
            }

        } catch (Exception e) {

            // Every failure, including the non-200 exception above, is rewrapped in a new
            // ApiException. The original is kept only as the cause.
            throw (ApiException) new ApiException().initCause(e);
        } finally {

            // A new client is built for each call, so its connections are shut down whether the
            // post succeeds or not.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
