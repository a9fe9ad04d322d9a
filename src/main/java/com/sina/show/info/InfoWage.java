package com.sina.show.info;

/**
 * 房间工资
 */
public class InfoWage {

	public int is_wage;// 0 为不可领取
	public int is_receive;// 0 为今日未领取
	public String can_receive_fund;// 可领取的贡献值
	public String today_may_receive;// 今日可领取
	public String today_new_fund;// 今日新增贡献值
	public String today_online;// 今日在线时长(小时)
	public String yesterday_online;// 昨日在线时长(小时)
	public String total_room_fund;// 房间总贡献值
}
