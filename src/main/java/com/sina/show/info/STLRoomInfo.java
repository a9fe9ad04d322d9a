package com.sina.show.info;

/**
 * Room list entry. The static fields (id, maxUser, name, node, picUrl) and the dynamic fields
 * (cur_user, ip, lock, port) can be filled separately. The natural order puts the room with the
 * most current users first.
 */
public class STLRoomInfo implements Comparable{
    /**
     * 房间ID
     */
    private long id;

    /**
     * 最大房间人数
     */
    private int maxUser;

    /**
     * 房间名称
     */
    private String name;

    /**
     * 房间的节点类型
     */
    private int node;

    /**
     * 房间图片的URL
     */
    private String picUrl;

    /**
     * 房间当前人数
     */
    private int cur_user;

    /**
     * 房间IP
     */
    private String ip;

    private int lock;

    /**
     * 房间端口
     */
    private int port;

    /**
     * Not set by any constructor; it stays null until setProperty is called.
     */
    private String property;

    /**
     *
     * 实例化一个 <code>STLRoomInfo</code> 对象
     */
    public STLRoomInfo() {
    }


    /**
     *
     * 实例化一个 <code>STLRoomInfo</code> 对象
     * @param id
     * @param maxUser
     * @param name
     * @param node
     * @param picUrl
     * @param cur_user
     * @param ip
     * @param lock
     * @param port
     */
    public STLRoomInfo(long id, int maxUser, String name, int node,
            String picUrl, int cur_user, String ip, int lock, int port) {
        super();
        this.id = id;
        this.maxUser = maxUser;
        this.name = name;
        this.node = node;
        this.picUrl = picUrl;
        this.cur_user = cur_user;
        this.ip = ip;
        this.lock = lock;
        this.port = port;
    }

    /**
     * 实例化一个 <code>STLRoomInfo</code> 对象
     *
     * @param id
     * @param maxUser
     * @param name
     * @param node
     * @param picUrl
     */
    public STLRoomInfo(long id, int maxUser, String name, int node,
            String picUrl) {
        // Leaves cur_user, lock and port at 0 and ip at null until setTrendsRoomInfo supplies
        // them.
        super();
        this.id = id;
        this.maxUser = maxUser;
        this.name = name;
        this.node = node;
        this.picUrl = picUrl;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The output does not include property.
        return "HallRoomInfo [cur_user=" + cur_user + ", id=" + id + ", ip="
                + ip + ", lock=" + lock + ", maxUser=" + maxUser + ", name="
                + name + ", node=" + node + ", picUrl=" + picUrl + ", port="
                + port + "]";
    }


    /**
     * @return cur_user
     */
    public int getCur_user() {
        return cur_user;
    }

    /**
     * @param cur_user 要设置的 cur_user
     */
    public void setCur_user(int cur_user) {
        this.cur_user = cur_user;
    }

    /**
     * @return id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id 要设置的 id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return ip
     */
    public String getIp() {
        return ip;
    }

    /**
     * @param ip 要设置的 ip
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * @return lock
     */
    public int getLock() {
        return lock;
    }

    /**
     * @param lock 要设置的 lock
     */
    public void setLock(int lock) {
        this.lock = lock;
    }

    /**
     * @return maxUser
     */
    public int getMaxUser() {
        return maxUser;
    }

    /**
     * @param maxUser 要设置的 maxUser
     */
    public void setMaxUser(int maxUser) {
        this.maxUser = maxUser;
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
     * @return node
     */
    public int getNode() {
        return node;
    }

    /**
     * @param node 要设置的 node
     */
    public void setNode(int node) {
        this.node = node;
    }

    /**
     * @return picUrl
     */
    public String getPicUrl() {
        return picUrl;
    }

    /**
     * @param picUrl 要设置的 picUrl
     */
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * @return port
     */
    public int getPort() {
        return port;
    }

    /**
     * @param port 要设置的 port
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * 设置动态信息
     *
     * @param cur_user
     * @param ip
     * @param lock
     * @param port
     */
    public void setTrendsRoomInfo(int cur_user, String ip, int lock, int port) {
        // Replaces all four dynamic fields at once, so a partial update must pass the old values
        // for the rest.
        this.cur_user = cur_user;
        this.ip = ip;
        this.lock = lock;
        this.port = port;
    }


    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Object another) {
        // Sorts by cur_user in descending order. If this has 5 users and another has 12, the
        // result is 7, so this room sorts after the busier one. Throws ClassCastException if
        // another is not an STLRoomInfo.
        return ((STLRoomInfo) another).getCur_user() - this.getCur_user();
    }


    public String getProperty() {
        return property;
    }


    public void setProperty(String property) {
        this.property = property;
    }
}
