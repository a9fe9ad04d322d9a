package com.sina.show.info;

import java.io.Serializable;
import java.util.Date;

/**  
* <p>socket信息实体类</p>
*/
public class UserChatMsg implements Serializable {

   /**
    * 消息的时间
    */
    private Date time;

    /**
     * 聊天类型
     */
    private byte byChatType;

    /**
     * 发送者id
     */
    private long ai64From;

    /**
     * 接受者id
     */
    private long ai64To;

    /**
     * 心情索引
     */
    private String apszMood;

    /**
     * 表情控制
     */
    private String apszContrl;

    /**
     * 发送内容
     */
    private String  apszContent;

	/**
	 * 实例化一个 <code>UserChatMsg</code> 对象  
	 *  
	 * @param byChatType
	 * @param ai64FromId
	 * @param ai64toId
	 * @param apszMood
	 * @param apszContrl
	 * @param apszContent
	 */
	public UserChatMsg(byte byChatType, long ai64FromId, long ai64toId,
			String apszMood, String apszContrl, String apszContent) {
		// Argument order is chat type, sender, receiver, then mood, control and content. The three
		// trailing strings share a type, so a swapped pair compiles without warning. time is left
		// null until setTime is called.
		super();
		this.byChatType = byChatType;
		this.ai64From = ai64FromId;
		this.ai64To = ai64toId;
		this.apszMood = apszMood;
		this.apszContrl = apszContrl;
		this.apszContent = apszContent;
	}
	/**
	 * 实例化一个 <code>UserChatMsg</code> 对象  
	 *  
	 */
	public UserChatMsg() {
	}
	
	/**  
	 * @return time  
	 */
	public Date getTime() {
		return time;
	}
	/**  
	 * @param time 要设置的 time  
	 */
	public void setTime(Date time) {
		this.time = time;
	}
	/**  
	 * @return byChatType  
	 */
	public byte getByChatType() {
		return byChatType;
	}
	/**  
	 * @param byChatType 要设置的 byChatType  
	 */
	public void setByChatType(byte byChatType) {
		this.byChatType = byChatType;
	}
	/**  
	 * @return ai64From  
	 */
	public long getAi64From() {
		return ai64From;
	}
	/**  
	 * @param ai64From 要设置的 ai64From  
	 */
	public void setAi64From(long ai64From) {
		this.ai64From = ai64From;
	}
	/**  
	 * @return ai64To  
	 */
	public long getAi64To() {
		return ai64To;
	}
	/**  
	 * @param ai64To 要设置的 ai64To  
	 */
	public void setAi64To(long ai64To) {
		this.ai64To = ai64To;
	}
	/**  
	 * @return apszMood  
	 */
	public String getApszMood() {
		return apszMood;
	}
	/**  
	 * @param apszMood 要设置的 apszMood  
	 */
	public void setApszMood(String apszMood) {
		this.apszMood = apszMood;
	}
	/**  
	 * @return apszContrl  
	 */
	public String getApszContrl() {
		return apszContrl;
	}
	/**  
	 * @param apszContrl 要设置的 apszContrl  
	 */
	public void setApszContrl(String apszContrl) {
		this.apszContrl = apszContrl;
	}
	/**  
	 * @return apszContent  
	 */
	public String getApszContent() {
		return apszContent;
	}
	/**  
	 * @param apszContent 要设置的 apszContent  
	 */
	public void setApszContent(String apszContent) {
		this.apszContent = apszContent;
	}
	
	public String toString() {
		// time is not included in the output.
		return "UserChatMsg [ai64From="+ai64From+", ai64To="+ai64To+", apszContent="+apszContent+", apszContrl="+apszContrl+", apszMood="+apszMood+", byChatType="+byChatType+"]";
	}

}
