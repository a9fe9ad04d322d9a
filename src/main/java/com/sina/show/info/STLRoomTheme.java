package com.sina.show.info;

/**
 * Room theme node. The natural order is ascending dispOrder, and toString returns only nodeName,
 * so printing a theme shows just its name.
 */
public class STLRoomTheme implements Comparable{
	
	private int dispOrder;
	private int fatherId;
	private int ifHide;
	private int nodeLecel;
	private int nodeId;
	private String nodeName;
	private int rootId;
	private int allUser;// 该分类下所有房间的人数
	
	
	
	
	
	
	/**
	 * 实例化一个 <code>STLRoomTheme</code> 对象  
	 *  
	 */
	public STLRoomTheme() {}
	/**
	 * 实例化一个 <code>STLRoomTheme</code> 对象  
	 *  
	 * @param dispOrder
	 * @param fatherId
	 * @param ifHide
	 * @param nodeLecel
	 * @param nodeId
	 * @param nodeName
	 * @param rootId
	 */
	public STLRoomTheme(int dispOrder, int fatherId, int ifHide,
			int nodeLecel, int nodeId, String nodeName, int rootId) {
		super();
		this.dispOrder = dispOrder;
		this.fatherId = fatherId;
		this.ifHide = ifHide;
		this.nodeLecel = nodeLecel;
		this.nodeId = nodeId;
		this.nodeName = nodeName;
		this.rootId = rootId;
	}
	
	
	/**  
	 * @return dispOrder  
	 */
	public int getDispOrder() {
		return dispOrder;
	}
	/**  
	 * @param dispOrder 要设置的 dispOrder  
	 */
	public void setDispOrder(int dispOrder) {
		this.dispOrder = dispOrder;
	}
	/**  
	 * @return fatherId  
	 */
	public int getFatherId() {
		return fatherId;
	}
	/**  
	 * @param fatherId 要设置的 fatherId  
	 */
	public void setFatherId(int fatherId) {
		this.fatherId = fatherId;
	}
	/**  
	 * @return ifHide  
	 */
	public int getIfHide() {
		return ifHide;
	}
	/**  
	 * @param ifHide 要设置的 ifHide  
	 */
	public void setIfHide(int ifHide) {
		this.ifHide = ifHide;
	}
	/**  
	 * @return nodeLecel  
	 */
	public int getNodeLecel() {
		return nodeLecel;
	}
	/**  
	 * @param nodeLecel 要设置的 nodeLecel  
	 */
	public void setNodeLecel(int nodeLecel) {
		this.nodeLecel = nodeLecel;
	}
	/**  
	 * @return nodeId  
	 */
	public int getNodeId() {
		return nodeId;
	}
	/**  
	 * @param nodeId 要设置的 nodeId  
	 */
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	/**  
	 * @return nodeName  
	 */
	public String getNodeName() {
		return nodeName;
	}
	/**  
	 * @param nodeName 要设置的 nodeName  
	 */
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	/**  
	 * @return rootId  
	 */
	public int getRootId() {
		return rootId;
	}
	/**  
	 * @param rootId 要设置的 rootId  
	 */
	public void setRootId(int rootId) {
		this.rootId = rootId;
	}
	
	
	/**  
	 * @return allUser  
	 */
	public int getAllUser() {
		return allUser;
	}
	/**  
	 * @param allUser 要设置的 allUser  
	 */
	public void setAllUser(int allUser) {
		this.allUser = allUser;
	}
	
	
	/* (non-Javadoc)  
	 * @see java.lang.Object#toString()  
	 */
	@Override
	public String toString() {
		// Returns null when nodeName was never set.
		return nodeName;
	}
	
	/* (non-Javadoc)  
	 * @see java.lang.Comparable#compareTo(java.lang.Object)  
	 */
	@Override
	public int compareTo(Object o) {
		// An argument of any other type throws ClassCastException here.
		STLRoomTheme room = (STLRoomTheme) o;
		// Sorts in ascending order: dispOrder 3 against 7 gives -4, so the 3 comes first.
		return this.getDispOrder() - room.getDispOrder();
	}
	
	
	
}
