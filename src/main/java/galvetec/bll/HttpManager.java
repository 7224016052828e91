/*
 * Wraps Apache HttpClient for one GET and two POST forms. Each request builds a fresh
 * DefaultHttpClient whose connect and read timeouts both equal mTimeout. The constructor picks
 * that timeout once, from the active network: Wi-Fi, EDGE, UMTS and LTE each have a Const value,
 * and anything else, or any exception while reading the network, gets Const.TIMEOUT_DEFAULT.
 * Request failures are printed and turned into a null return rather than thrown.
 */
package galvetec.bll;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import galvetec.be.Const;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpManager {

    /**
     * Milliseconds, used for both the connection and the socket timeout. It is fixed after
     * construction, so a later change of network does not update it.
     */
    int mTimeout;

    public HttpManager(Context ctx){

        try{
            // A null active NetworkInfo makes ni.getType() throw NullPointerException, which ends
            // up in this catch and selects the default.
            mTimeout = getTimeoutByConnectionSpeed(ctx);
        }catch (Exception e){
            mTimeout = Const.TIMEOUT_DEFAULT;
        }
    }


    /*****
     * 	Set timeout for download and connection based on current connection speed
     * 	@return timeout in miliseconds
     */
    private int getTimeoutByConnectionSpeed(Context ctx) {

        Integer mTempTimeout = 0;

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // Only Wi-Fi and mobile are told apart; every other connection type falls to the default.
        switch (ni.getType()){
            case ConnectivityManager.TYPE_WIFI:
                mTempTimeout = Const.TIMEOUT_WIFI;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                // Only three mobile subtypes are matched exactly, so for example HSPA or GPRS get
                // TIMEOUT_DEFAULT rather than the 3G or 2G value.
                if(ni.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE)	//2G
                {
                    mTempTimeout = Const.TIMEOUT_EDGE;
                }else
                if(ni.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS)	//3G
                {
                    mTempTimeout = Const.TIMEOUT_UMTS;
                }else
                if (ni.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE)	//4G
                {
                    mTempTimeout = Const.TIMEOUT_LTE;
                }
                else	//Set as default value
                {
                    mTempTimeout = Const.TIMEOUT_DEFAULT;
                }
                break;
            default:
                mTempTimeout = Const.TIMEOUT_DEFAULT;
        }

        return mTempTimeout;
    }

    /**
     * Returns the body of the answer as text, or null when the request fails.
     */
    public String GetHttpResponse(String url)
    {
        DefaultHttpClient httpClient = newHttpClient();
        HttpGet httpGet = new HttpGet(url);

        try {
            // The status code is not checked, so an error response's body also comes back as text.
            // UTF-8 is used when the entity declares no charset, and only an IOException maps to
            // null.
            return EntityUtils.toString(httpClient.execute(httpGet).getEntity(), HTTP.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HttpResponse PostHttpResponse(String url, String content)
    {
        HttpClient httpClient = newHttpClient();
        HttpPost httpPost = new HttpPost(url);

        HttpResponse response = null;
        try {
            // StringEntity encodes the content as UTF-8 bytes, and the header set next labels the
            // body as JSON.
            httpPost.setEntity(new StringEntity(content,"UTF-8"));
            httpPost.setHeader("Content-type", "application/json");
            // The caller gets the raw response and reads status and entity itself. Null here means
            // an IOException, not an HTTP error status.
            response = httpClient.execute(httpPost);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return response;
    }

    public HttpResponse PostHttpResponse(String url, List<NameValuePair> postParameters)
    {
        HttpClient httpClient = newHttpClient();
        HttpPost httpPost = new HttpPost(url);

        HttpResponse response = null;
        try {
            // UrlEncodedFormEntity's UnsupportedEncodingException is an IOException, so it also
            // ends in the null return. Pairs are joined as name=value with &, e.g. [a=1, b="x y"]
            // becomes a=1&b=x+y.
            httpPost.setEntity(new UrlEncodedFormEntity(postParameters,HTTP.UTF_8));
            response = httpClient.execute(httpPost);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return response;
    }

    private DefaultHttpClient newHttpClient()
    {
        //Set timeout for connection and for downloading
        HttpParams httpParameters = new BasicHttpParams();
        // A new client per call means no connection reuse between requests. mTimeout bounds both
        // establishing the connection and each wait for incoming data.
        HttpConnectionParams.setConnectionTimeout(httpParameters, mTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, mTimeout);
        return new DefaultHttpClient(httpParameters);
    }

}
