/*
 * Holds one instance of each bin; initManager creates them all together, and the fields stay null
 * until it is called. Constructing RoomBin and RoomInBin registers them as kernel callbacks, so
 * calling initManager again replaces the registered callbacks.
 */
package com.sina.show.bin;

/**
 * ControllerService 的业务层：每类任务一个 bin，由后台工作线程调用。
 */
public class BinManager {
	public UserHallBin _userHallBin;
	public UserStatusChangeBin _userStatusChangeBin;
	public RoomMsgBin _roomMsgBin;
	public RoomBin _roomBin;
	public RoomInBin _roomInBin;
	public GameBin _gameBin;
	public UpdateBin _updateBin;
	public PromotionBin _promotionBin;
	public StageUserSpaceBin _StageUserSpaceBin;

	public void initManager() {
		_userHallBin = new UserHallBin();
		_userStatusChangeBin = new UserStatusChangeBin();
		_roomMsgBin = new RoomMsgBin();
		_roomBin = new RoomBin();
		_roomInBin = new RoomInBin();
		_gameBin = new GameBin();
		_updateBin = new UpdateBin();
		_promotionBin = new PromotionBin();
		_StageUserSpaceBin = new StageUserSpaceBin();
	}
}
