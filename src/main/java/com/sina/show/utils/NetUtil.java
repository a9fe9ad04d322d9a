/*
 * Static helpers for network access: checking connectivity, fetching HTTP responses as streams,
 * building signed room-list query URLs, and handing the responses to JSONUtil or FileUtil parsers
 * or to BitmapFactory. Each public request method builds a URL, opens it through
 * requestRemoteUrlFileInputStream, and then parses or decodes the stream. Shared static state
 * holds the last active network info, the last connection and a retry counter, and every call uses
 * and updates these same fields.
 */
package com.sina.show.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sina.show.info.Emotions;
import com.sina.show.info.STLRoomInfo;
import com.sina.show.info.STLRoomTheme;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;

import sinashow1android.info.RoomInfo;

public class NetUtil {

	private static final String TAG = NetUtil.class.getSimpleName();
	/**
	 * Set by checkAppNetConnectionState; checkAppNetConnectionType refreshes it only while it is
	 * null, so the type it reports can come from an earlier check.
	 */
	private static NetworkInfo activeNetworkInfo;
	private static ConnectivityManager mconnectivity;
	private static HttpURLConnection conn;

	/**
	 * Counts non-200 responses in a row; reset to 0 after a success or once the retry is used up,
	 * and shared by all requests because it is static.
	 */
	private static int requestCount = 0;
	
	public static final String roomInfoUrlPath="http://tls.show.example/fcgi-bin/get_listinfo.fcgi?ver=2.0.3.2&room_id=";
	public static final String giftInfoUrlPath="http://client.show.example/xml/category.xml";
	public static final String stlRoomListUrlPath="http://192.168.4.102/fcgi-bin/get_public.fcgi?";
	
	public static final int NET_REQUEST_STL_TYPE_ROOMTHEME=1;
	public static final int NET_REQUEST_STL_TYPE_STATIC_ROOMINFO=2;
	public static final int NET_REQUEST_STL_TYPE_TRENDS_ROOMINFO=3;
	
	public static final int NET_REQUEST_SEARCH_TYPE_ID=5;
	public static final int NET_REQUEST_SEARCH_TYPE_ROOMNAME=6;
	
	public static final int NET_REQUEST_SEARCH_ROOMIP_TYPE_ROOMID=0;
	
	public static final int verityCode=123456;

	public static final int entry=12;
	
	/**
	 * check network connectivity
	 * 
	 * @return true if an active network is connected
	 */
	public static boolean checkAppNetConnectionState(Context context) {
		// Every call overwrites the cached manager and network info, so later type lookups see
		// this result.
		mconnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mconnectivity == null) {
			return false;
		} else {
			activeNetworkInfo = mconnectivity.getActiveNetworkInfo();
			if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
				return false;
			} else {
				return true;
			}
		}
	}
	/**
	 * return network type
	 * 
	 * @param context
	 * @return activeNetworkInfo.getTypeName();
	 */
	public static String checkAppNetConnectionType(Context context) {
		// Queries the system only when no info is cached yet, and returns null when there is still
		// no active network.
		if (activeNetworkInfo == null) {
			checkAppNetConnectionState(context);
		}
		if (activeNetworkInfo == null) {
			return null;
		}
		return activeNetworkInfo.getTypeName();
	}
	
	/**
	 * The chk value is the MD5 of the decimal strings joined in order; for type 1 the hashed text
	 * is "1" + "12" + "123456" = "112123456".
	 */
	public static String chkMd5Request(int type){
		String chkStrTmp=""+type+entry+verityCode;
		return MD5Util.getMD5String(chkStrTmp);
	}
	
	/**
	 * Same as chkMd5Request but with the search string between entry and verityCode, for example
	 * type 5 and "abc" hash "512abc123456".
	 */
	public static String chkMd5Search(int type,String str){
		String chkStrTmp=""+type+entry+str+verityCode;
		return MD5Util.getMD5String(chkStrTmp);
	}
	/**
	 * 
	 * @param urlPath
	 * @return inputStream
	 */
	private static InputStream requestRemoteUrlFileInputStream(String urlPath) {
		try {
			if (urlPath==null&&"".equals("")) {
				return null;
			} else {
				URL url = new URL(urlPath);
				// Kept in a static field, so each new request replaces the connection stored
				// there.
				conn = (HttpURLConnection) url.openConnection();
				// Sets only a 5000 ms read timeout; no connect timeout is set here.
				conn.setReadTimeout(5 * 1000);
				conn.setDoInput(true);
				// Asking for the response code is what sends the request.
				int responseCode = conn.getResponseCode();
				if (responseCode == 200) {
					requestCount = 0;
					LogUtil.log(TAG, "远程数据请求响应数据流：" + conn.getContentLength()
							+ "byte");
					return conn.getInputStream();
				}else{
				    // Starting from 0, the first failure makes the count 1, which is below 2, so
				    // the method calls itself once more. A second failure makes the count 2,
				    // resets it to 0 and falls through to return null.
				    requestCount++;
					LogUtil.log(TAG, requestCount+"");
				    if(requestCount<2){
						LogUtil.log(TAG, "远程数据请求失败，正在尝试重新连接...");
					    return requestRemoteUrlFileInputStream(urlPath);
				    }
				    requestCount = 0;
				}
			}
		} catch (MalformedURLException e) {
			LogUtil.log(TAG, "远程数据信息请求失败!" + e.getMessage());
		} catch (IOException e) {
			LogUtil.log(TAG, "远程数据信息读取失败!" + e.getMessage());
		}
		// Returns null after a failed retry or any exception, so callers must check for null.
		return null;
	}
	
	public static ArrayList<STLRoomTheme> requestSTLRoomTheme() throws JSONException, IOException{
		// Fetch failures surface as IOException and parse failures as JSONException; both go to
		// the caller.
		return JSONUtil.parseSTLRoomTheme(requestUrlStlRoomInfoJsonChats(NET_REQUEST_STL_TYPE_ROOMTHEME, ""));
	}
	
	public static ArrayList<STLRoomInfo> requestStaticTLRoomInfo() throws JSONException, IOException{
		return JSONUtil.parseSTLRoomInfo(requestUrlStlRoomInfoJsonChats(NET_REQUEST_STL_TYPE_STATIC_ROOMINFO, ""));
	}
	
	public static ArrayList<STLRoomInfo> requestTrendsSTLRoomInfo() throws JSONException, IOException{
		return JSONUtil.parseTTLRoomInfo(requestUrlStlRoomInfoJsonChats(NET_REQUEST_STL_TYPE_TRENDS_ROOMINFO, ""));
	}
	
	public static Drawable requestUrlDrawable(String urlPath) {
		InputStream inStream = requestRemoteUrlFileInputStream(urlPath);
		try {
			return new BitmapDrawable(BitmapFactory
					.decodeStream(inStream));
		} finally {
			// Closes the stream whether or not decoding succeeded.
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					LogUtil.log(TAG, e.getMessage());
				}
			}
		}
	}

	public static ArrayList<Emotions> requestUrlEmotionsInfoList(
			InputStream inStream) {
		// Only delegates; the caller still owns the stream and must close it.
		return FileUtil.parseXmlEmotions(inStream);
	}

	public static RoomInfo requestUrlRoomInfo(long roomId) {
		// Appends the room id in decimal; the stream may be null on failure, and it is not closed
		// here.
		return FileUtil
				.parseXmlRoomInfo(requestRemoteUrlFileInputStream(roomInfoUrlPath + roomId));

	}

	/**
	 * Requests room list JSON (theme/static/trends info or search results) as GB2312 text.
	 * 
	 * @param type request type
	 * @param ids search id or room name, used by the search types
	 * @return response content
	 * @throws IOException
	 */
	public static String requestUrlStlRoomInfoJsonChats(int type, String ids) throws IOException {
		// Stays empty for an unknown type, so new URL fails, the helper returns null, and the null
		// check below throws IOException.
		String urlPath = "";
		if (type == NET_REQUEST_STL_TYPE_ROOMTHEME || type == NET_REQUEST_STL_TYPE_STATIC_ROOMINFO || type == NET_REQUEST_STL_TYPE_TRENDS_ROOMINFO) {
			urlPath=stlRoomListUrlPath+"type="+type+"&entry="+entry+"&chk="+chkMd5Request(type);
			LogUtil.log(TAG,"请求房间主题/静态/动态信息URL<<"+urlPath);
		} else if (type == NET_REQUEST_SEARCH_TYPE_ID) {
			// Encoded before hashing, so the chk value covers the encoded form that is also sent
			// in the URL.
			ids=StringUtil.urlEncode(ids,"GB2312");
			urlPath=stlRoomListUrlPath+"type="+type+"&entry="+entry+"&search_id="+ids+"&chk="+chkMd5Search(type,ids);
			LogUtil.log(TAG,"根据ID搜索房间URL<<"+urlPath);
		} else if (type == NET_REQUEST_SEARCH_TYPE_ROOMNAME) {
			ids=StringUtil.urlEncode(ids,"GB2312");
			urlPath=stlRoomListUrlPath+"type="+type+"&entry="+entry+"&search_name="+ids+"&chk="+chkMd5Search(type,ids);
			LogUtil.log(TAG,"根据名称搜索房间URL<<"+urlPath);
		}
		StringBuilder builder=new StringBuilder();
		InputStream inStream=requestRemoteUrlFileInputStream(urlPath);
		// A failed fetch becomes an IOException, so callers never receive a partial string.
		if(inStream==null){
			throw new IOException("Remote request failed: "+urlPath);
		}
		// readLine drops line breaks, so the lines are joined with no separator.
		BufferedReader reader=new BufferedReader(new InputStreamReader(inStream, "GB2312"));
		try{
			String line=reader.readLine();
			while(line!=null){
				builder.append(line);
				line=reader.readLine();
			}
		}finally{
			// Closing the reader also closes the network stream under it.
			reader.close();
		}
		LogUtil.log(TAG, builder.toString());
		return builder.toString();
	}
}
