/*
 * Parses small XML messages with an XmlPullParser, one pass per call and no shared state beyond
 * constants. parseMPS pulls a payment notification's gain value and accepts it only for the local
 * user, reporting -1 otherwise; parseWeiboLogin pulls a user id and password into a two-slot
 * array.
 */
package com.sina.show.utils;

import com.sina.show.manager.AppKernelManager;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLUtil {

	private static final String TAG = XMLUtil.class.getSimpleName();
	private static final String XML_NODE_ROOT = "msg_root";
	private static final String XML_NODE_HEADER = "msg_header";
	private static final String XML_NODE_BODY = "msg_body";
	private static final String XML_NODE_TYPE = "msg_type";

	private static final String XML_NODE_DATA = "data";
	private static final String XML_NODE_ID = "src_id";
	private static final String XML_NODE_VALUE = "gain_value";

	private static final String XML_NODE_USERID = "user_id";
	private static final String XML_NODE_PASSWORD = "password";

	/**
	 * Returns gain_value only when msg_type matched the pay-notify ordinal before src_id and
	 * gain_value appear, because tags are checked in document order; a gain_value that precedes
	 * msg_type is ignored, and any parse or number error gives -1.
	 */
	public static int parseMPS(String msg) {
		LogUtil.log(TAG,msg);
		int value = -1;
		try {
			int type = -1;
			long fdid = -1;
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			xmlPullParser.setInput(new StringReader(msg));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = xmlPullParser.getName();
					if (XML_NODE_TYPE.equals(name)) {
						// nextText leaves the parser on the end tag, so the next() at the loop
						// bottom moves past it.
						type = Integer.parseInt(xmlPullParser.nextText());
						LogUtil.log(TAG,"" + type);
					}
					if(type == Constant.MPSEnum.SS_MPS_MSG_PAY_NOTIFY_TYPE.ordinal()){
						if (XML_NODE_ID.equals(name)) {
							fdid = Long.parseLong(xmlPullParser.nextText());
							LogUtil.log(TAG,"" + fdid);
						} else if (XML_NODE_VALUE.equals(name)) {
							value = Integer.parseInt(xmlPullParser.nextText());
							LogUtil.log(TAG,"" + value);
						}
					}
					
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlPullParser.next();
			}
			// Only accept the value when the notification targets the local user
			if (fdid != AppKernelManager.localUserInfo.getAiUserId()) {
				value = -1;
			}
		} catch (XmlPullParserException e) {
			value = -1;
			e.printStackTrace();
		} catch (IOException e) {
			value = -1;
			e.printStackTrace();
		} catch (NumberFormatException e) {
			value = -1;
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Slot 0 receives user_id and slot 1 password; an absent tag leaves its slot null, a repeated
	 * tag keeps the last text, and a parse error returns whatever was filled before it.
	 */
	public static String[] parseWeiboLogin(String msg) {
		String[] result = new String[2];
		try {
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			xmlPullParser.setInput(new StringReader(msg));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = xmlPullParser.getName();
					if (XML_NODE_USERID.equals(name)) {
						result[0] = xmlPullParser.nextText();
					} else if (XML_NODE_PASSWORD.equals(name)) {
						result[1] = xmlPullParser.nextText();
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
