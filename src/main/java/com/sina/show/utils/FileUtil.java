/*
 * Parses two XML formats from streams with a pull parser set to UTF-8. parseXmlEmotions collects
 * one name per emotion start tag anywhere in the document and keeps what it has read if an error
 * occurs. parseXmlRoomInfo reads the id, name, ip and port tags, with a later tag overwriting an
 * earlier one. It returns null on any parse, IO or number error. Only parseXmlRoomInfo closes the
 * stream.
 */
package com.sina.show.utils;

import com.sina.show.info.Emotions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import sinashow1android.info.RoomInfo;

/**
 * 解析表情列表和房间信息的XML
 */
public class FileUtil {

	private static final String TAG = FileUtil.class.getSimpleName();

	private static XmlPullParser newParser(InputStream in) throws XmlPullParserException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "UTF-8");
		return parser;
	}

	/**
	 * &lt;emotions&gt;&lt;emotion name="m1"/&gt;...&lt;/emotions&gt;，出错时返回已读到的表情
	 */
	public static ArrayList<Emotions> parseXmlEmotions(InputStream in) {
		ArrayList<Emotions> list = new ArrayList<Emotions>();
		if (in == null) {
			return list;
		}
		try {
			XmlPullParser parser = newParser(in);
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "emotion".equals(parser.getName())) {
					Emotions emotions = new Emotions();
					// getAttributeValue returns null when the name attribute is absent, so an
					// entry can have a null name.
					emotions.setName(parser.getAttributeValue(null, "name"));
					list.add(emotions);
				}
			}
		} catch (XmlPullParserException e) {
			LogUtil.log(TAG, "parseXmlEmotions: " + e.getMessage());
		} catch (IOException e) {
			LogUtil.log(TAG, "parseXmlEmotions: " + e.getMessage());
		}
		return list;
	}

	/**
	 * &lt;room&gt;&lt;id/&gt;&lt;name/&gt;&lt;ip/&gt;&lt;port/&gt;&lt;/room&gt;，流为空或解析失败时为null
	 */
	public static RoomInfo parseXmlRoomInfo(InputStream in) {
		if (in == null) {
			return null;
		}
		// Defaults stay in place for missing tags, so a document with none of them gives
		// RoomInfo(0, null, null, 0).
		long id = 0;
		String name = null;
		String ip = null;
		int port = 0;
		try {
			XmlPullParser parser = newParser(in);
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if ("id".equals(tag)) {
					// nextText returns the element text and moves to its end tag. Trimming lets "
					// 123 " parse as 123, while name is kept untrimmed.
					id = Long.parseLong(parser.nextText().trim());
				} else if ("name".equals(tag)) {
					name = parser.nextText();
				} else if ("ip".equals(tag)) {
					ip = parser.nextText().trim();
				} else if ("port".equals(tag)) {
					port = Integer.parseInt(parser.nextText().trim());
				}
			}
		} catch (XmlPullParserException e) {
			LogUtil.log(TAG, "parseXmlRoomInfo: " + e.getMessage());
			return null;
		} catch (IOException e) {
			LogUtil.log(TAG, "parseXmlRoomInfo: " + e.getMessage());
			return null;
		} catch (NumberFormatException e) {
			LogUtil.log(TAG, "parseXmlRoomInfo: " + e.getMessage());
			return null;
		} finally {
			// Runs on success and on every error path, so the stream is always closed here.
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new RoomInfo(id, name, ip, port);
	}
}
