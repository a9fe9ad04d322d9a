// Stands in for the umeng social SDK's shared media.
package com.umeng.socialize.media;

public interface UMediaObject {
	byte[] toByte();
}
