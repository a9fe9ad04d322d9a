/*
 * Uploads one file as the raw octet-stream body of a POST, using the request and client helpers of
 * HttpUtil. Only status 200 counts as success, and its body is returned as UTF-8 text. Any other
 * status, or an IOException, is logged and gives null.
 */
package com.sina.show.util;

import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.LogUtil;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.util.EntityUtils;

public class UtilHttp {

	private static final String TAG = UtilHttp.class.getSimpleName();

	/**
	 * 以POST上传文件(请求体即文件内容)，返回服务器的回复；失败时为null
	 */
	public static String queryStringForPostWithFile(String url, File file) {
		HttpPost post = HttpUtil.getHttpPost(url);
		post.setEntity(new FileEntity(file, ContentType.APPLICATION_OCTET_STREAM));
		try {
			HttpResponse response = HttpUtil.getHttpResponse(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			// The body of a failed response is consumed so that the connection can be released.
			EntityUtils.consume(response.getEntity());
			LogUtil.log(TAG, "上传失败：" + response.getStatusLine());
		} catch (IOException e) {
			LogUtil.log(TAG, "上传失败：" + e.getMessage());
		}
		return null;
	}
}
