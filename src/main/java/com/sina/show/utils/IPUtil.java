/*
 * Converts between ints and 2- or 4-byte arrays in big-endian and little-endian order, and turns a
 * decimal IP number into dotted form with its lowest byte first.
 */
package com.sina.show.utils;

public class IPUtil {
	/**
	 * Reads b[0] as the high byte and b[1] as the low byte, each treated as unsigned, e.g. {0x01,
	 * 0x02} → 1*256 + 2 = 258.
	 */
	public static int hBytesToInt( byte[] b ) { 
		int s = 0 ; 
		for ( int i = 0 ; i < 1 ; i ++ ) 
		{ 
			if ( b[i] >= 0 ) 
			{ 
				s = s + b[i] ; 
			} 
			else 
			{ 
				s = s + 256 + b[i] ; 
			} 
			s = s * 256 ; 
		} 
		if ( b[1] >= 0 ) 
		{ 
			s = s + b[1] ; 
		} 
		else 
		{ 
			s = s + 256 + b[1] ; 
		} 
		return s ; 
	} 
	
	
	public static int lBytesToInt( byte[] b ) { 
		int s = 0 ; 
		// Reads b[3] down to b[0], making b[3] the high byte, e.g. {1,0,0,0} → 1. A high byte of
		// 128 or more wraps through int overflow into a negative result with the same bit pattern.
		for ( int i = 0 ; i < 3 ; i ++ ) 
		{ 
			if ( b[3-i] >= 0 ) 
			{ 
				s = s + b[3-i] ; 
			} 
			else 
			{ 
				s = s + 256 + b[3-i] ; 
			} 
			s = s * 256 ; 
		} 
		if ( b[0] >= 0 ) 
		{ 
			s = s + b[0] ; 
		} 
		else 
		{ 
			s = s + 256 + b[0] ; 
		} 
		return s ; 
	} 
	public static String parseIp(String ip){
		 long ipn = Long.parseLong(ip);
		 StringBuffer sb = new StringBuffer("");
		 sb.append(String.valueOf((ipn & 0x000000FF)));
		 sb.append(".");
		 sb.append(String.valueOf(((ipn & 0x0000FFFF) >>> 8)));
		 sb.append(".");
		 sb.append(String.valueOf(((ipn & 0x00FFFFFF) >>> 16)));
		 sb.append(".");
		 sb.append(String.valueOf((ipn >>> 24)));
		 return sb.toString();
		}
	
	
	/** 
	  * Convert int to byte[].  高位在前，低位在后
	  */ 
	public static byte[] toHH(int res)
	{ 
	 byte[] targets = new byte[4]; 
	 targets[3] = (byte) (res & 0xff); 
	 // 最低位  
	 targets[2] = (byte) ((res >> 8) & 0xff); 
	 // 次低位  
	 targets[1] = (byte) ((res >> 16) & 0xff); 
	 // 次高位  
	 targets[0] = (byte) ((res >> 24) & 0xff); 
	 // 最高位
	 return targets; 
	} 
	/** 
	  * Convert int to byte[]. <--低字节在前 -- 高字节在后-->
	  */ 
	 public static byte[] toLH( int i) 
	   { 
	    byte[] abyte=new byte[4]; 
	    // The >> 24 sign-extends when the top bit is set, but the byte cast keeps only the low 8
	    // bits, so each slot holds the right byte.
	    abyte[0] = (byte) (0xff & i); 
	    abyte[1] = (byte) ((0xff00 & i) >> 8); 
	    abyte[2] = (byte) ((0xff0000 & i) >> 16); 
	    abyte[3] = (byte) ((0xff000000 & i) >> 24); 
	    return abyte; 
	   }  
}
