package com.sina.show.info;

import java.io.Serializable;
import java.util.Date;

/**  
* <p>socket信息实体类</p>
*/
public class UserBeOperated implements Serializable{

    /**
     * 消息的时间
     */
	private Date time;
    /**
     * 发出该命令的用户id
     */
    private long ai64ManagerID;

    /**
     * 被操作用户的id
     */
    private long ai64UserID;

    /**
     * 操作类型
     */
    private byte byOpType;

    /**
     * 命令描述
     */
    private String apszDescribe;


	/**
	 * 实例化一个 <code>UserBeOperated</code> 对象  
	 *  
	 * @param ai64FromId
	 * @param ai64toId
	 * @param byChatType
	 * @param apszContent
	 */
	public UserBeOperated(long ai64FromId, long ai64toId, byte byChatType,
			String apszContent) {
		// Parameter names differ from the fields. ai64FromId becomes the manager id, ai64toId the
		// operated user id, byChatType the operation type and apszContent the description. Both
		// ids are long, so swapping them compiles without warning.
		super();
		this.ai64ManagerID = ai64FromId;
		this.ai64UserID = ai64toId;
		this.byOpType = byChatType;
		// time is not set here; it stays null until setTime is called.
		this.apszDescribe = apszContent;
	}
	/**
	 * 实例化一个 <code>UserBeOperated</code> 对象  
	 *  
	 */
	public UserBeOperated() {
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
	 * @return ai64ManagerID  
	 */
	public long getAi64ManagerID() {
		return ai64ManagerID;
	}
	/**  
	 * @param ai64ManagerID 要设置的 ai64ManagerID  
	 */
	public void setAi64ManagerID(long ai64ManagerID) {
		this.ai64ManagerID = ai64ManagerID;
	}
	/**  
	 * @return ai64UserID  
	 */
	public long getAi64UserID() {
		return ai64UserID;
	}
	/**  
	 * @param ai64UserID 要设置的 ai64UserID  
	 */
	public void setAi64UserID(long ai64UserID) {
		this.ai64UserID = ai64UserID;
	}
	/**  
	 * @return byOpType  
	 */
	public byte getByOpType() {
		return byOpType;
	}
	/**  
	 * @param byOpType 要设置的 byOpType  
	 */
	public void setByOpType(byte byOpType) {
		this.byOpType = byOpType;
	}
	/**  
	 * @return apszDescribe  
	 */
	public String getApszDescribe() {
		return apszDescribe;
	}
	/**  
	 * @param apszDescribe 要设置的 apszDescribe  
	 */
	public void setApszDescribe(String apszDescribe) {
		this.apszDescribe = apszDescribe;
	}
	

    
}
