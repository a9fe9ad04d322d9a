/*
 * Sends HTTP GET and POST requests through one shared, lazily built Apache HttpClient and returns
 * response bodies as strings. getHttpClient creates the client once, with 8-second connect and
 * read timeouts and a thread-safe connection manager, and stores it in the static client field
 * that every request reuses. The getHttpGet/getHttpPost builders and the two getHttpResponse
 * overloads can be used on their own. getResult and queryStringForGet chain them into one call
 * that returns the body or null. queryStringForPost form-encodes a map into the request body and
 * propagates errors instead of swallowing them.
 */
package com.sina.show.utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	/**
	 * 初始化一个标签，在LogCat中可使用TAG查询对应该标签类的调用记录
	 */
	private static final String TAG = HttpUtil.class.getSimpleName();
	private static final String CT_PROXY = "10.0.0.200";
	private static final String CM_CU_PROXY = "10.0.0.172";
	private static HttpClient client;
	
	/**
	 * Synchronized so that threads calling at the same moment, before the first client exists,
	 * still build only one client; the ThreadSafeClientConnManager then lets that single client
	 * serve requests from several threads.
	 */
	private synchronized static HttpClient getHttpClient(){
		if(client == null){
			HttpParams params = new BasicHttpParams(); 
			HttpConnectionParams.setConnectionTimeout(params, 8*1000);               
			HttpConnectionParams.setSoTimeout(params, 8*1000); 
			// 创建定义协议方案的注册表   
			SchemeRegistry supportedSchemes = new SchemeRegistry();   
			// Maps the plain and TLS schemes to their default ports, so URLs without an explicit
			// port connect on 80 or 443.
			supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));   
			supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));   
			// 创建 ClientConnectionManager 管理类   
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, supportedSchemes);   
			client = new DefaultHttpClient(conMgr, params);
		}
		return client;
	}

	/**
	 * 通过get方式获得HttpGet对象,方便组合使用HttpGet
	 */
	public static HttpGet getHttpGet(String url) {
		HttpGet httpGet = new HttpGet(url);
		return httpGet;
	}

	/**
	 * 通过post方式获得HttpPost对象
	 */
	public static HttpPost getHttpPost(String url) {
		HttpPost httpPost = new HttpPost(url);
		return httpPost;
	}

	/**
	 * 通过HttpGet对象获得HttpResponse对象
	 */
	public static HttpResponse getHttpResponse(HttpGet httpGet) throws ClientProtocolException, IOException {
		HttpResponse httpResponse = getHttpClient().execute(httpGet);
		return httpResponse;
	}

	/**
	 * 通过HttpPost对象获得HttpResponse对象
	 */
	public static HttpResponse getHttpResponse(HttpPost httpPost) throws ClientProtocolException, IOException {
		HttpResponse httpResponse = getHttpClient().execute(httpPost);
		return httpResponse;
	}

	/**
	 * 上边的三个方法完成了get的请求，同时获得了HttpResponse。下边的方法将代码放到了一块让使用者更简单便捷
	 */
	private static String getResult(HttpGet httpGet) throws Exception {
		String searchResult = null;
		HttpResponse httpResponse = HttpUtil.getHttpResponse(httpGet);
		// Any status other than 200 returns null, and the entity is discarded in that case.
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// Reads the whole body into memory. With no charset in the Content-Type, HttpClient
			// 4's EntityUtils decodes the body as ISO-8859-1.
			searchResult = EntityUtils.toString(httpResponse.getEntity());
			LogUtil.log(TAG, "result: " + searchResult);
		} else {
			// Consuming the unread entity hands the pooled connection back to the manager;
			// skipping this would leave it leased after each non-200 reply.
			EntityUtils.consume(httpResponse.getEntity());
		}
		return searchResult;
	}

	/**
	 * Never throws: a timeout, an I/O error or a non-200 status all end with a null result, so
	 * callers must null-check. Each catch only prints the stack trace.
	 */
	public static String queryStringForGet(String url) {
		HttpGet httpGet = HttpUtil.getHttpGet(url);
		LogUtil.log(TAG, "url: " + url);
		String result = null;
		try {
			result = HttpUtil.getResult(httpGet);
		} catch(ConnectTimeoutException e){
			e.printStackTrace();
		}catch (SocketTimeoutException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Unlike the GET path, exceptions reach the caller. A null or empty map still sends a POST,
	 * with an empty form body.
	 */
	public static String queryStringForPost(String url, HashMap<String, String> mapParams) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (mapParams != null && !mapParams.isEmpty()) {
			//迭代Map
			for (Map.Entry<String, String> entry : mapParams.entrySet()) {
				String name = entry.getKey();
				String value = entry.getValue();
				nameValuePairs.add(new BasicNameValuePair(name, value));
			}
		}
		// Non-ASCII names and values are percent-encoded as UTF-8 bytes.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
		HttpPost post = HttpUtil.getHttpPost(url);
		post.setEntity(entity);
		HttpResponse response = HttpUtil.getHttpResponse(post);
		String postResult = null;
		// Same rule as getResult: only 200 returns the body, and any other status consumes the
		// entity and returns null. No logging happens here.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			postResult = EntityUtils.toString(response.getEntity());
		} else {
			EntityUtils.consume(response.getEntity());
		}
		return postResult;
	}

}
