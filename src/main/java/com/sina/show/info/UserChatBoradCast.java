package com.sina.show.info;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>socket信息实体类</p>
 * 
 */
public class UserChatBoradCast implements Serializable{
	
    private Date time;
    
    private long ai64From;

    private String apszContent;


	/**
	 * 实例化一个 <code>UserChatBoradCast</code> 对象  
	 *  
	 * @param ai64FromId
	 * @param apszContent
	 */
	public UserChatBoradCast(long ai64FromId, String apszContent) {
		// time is left null; only setTime fills it.
		super();
		this.ai64From = ai64FromId;
		this.apszContent = apszContent;
	}
	/**
	 * 实例化一个 <code>UserChatBoradCast</code> 对象  
	 */
	public UserChatBoradCast() {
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
		// The log prefix reads RoomChatMsg, the same as in UserChatPeerMsg, and time is not
		// printed.
		return "RoomChatMsg [ai64From="+ai64From+", apszContent="+apszContent+"]";
	}
}
