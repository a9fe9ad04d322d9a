package com.sina.show.info;

import java.io.Serializable;

/**
 * <p>socket信息实体类</p>
 * 
 */
public class UserChatPeerMsg implements Serializable{
	
    
    private long ai64From;
    
    private String name;

    private int peerLevel;


	/**
	 * 实例化一个 <code>UserChatPeerMsg</code> 对象  
	 *  
	 * @param ai64FromId
	 * @param name
	 * @param peerLevel
	 */
	public UserChatPeerMsg(long ai64FromId, String name, int peerLevel) {
		// Unlike the other message classes there is no time field; these three values are the
		// whole state.
		super();
		this.ai64From = ai64FromId;
		this.name = name;
		this.peerLevel = peerLevel;
	}
	/**
	 * 实例化一个 <code>UserChatPeerMsg</code> 对象  
	 */
	public UserChatPeerMsg() {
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
	 * @return name  
	 */
	public String getName() {
		return name;
	}
	/**  
	 * @param name 要设置的 name  
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**  
	 * @return peerLevel  
	 */
	public int getPeerLevel() {
		return peerLevel;
	}
	/**  
	 * @param peerLevel 要设置的 peerLevel  
	 */
	public void setPeerLevel(int peerLevel) {
		this.peerLevel = peerLevel;
	}
	/* (non-Javadoc)  
	 * @see java.lang.Object#toString()  
	 */
	
	public String toString() {
		// Log lines from this class use the RoomChatMsg prefix.
		return "RoomChatMsg [ai64From="+ai64From+", name="+name+", peerLevel="+peerLevel+"]";
	}
}
