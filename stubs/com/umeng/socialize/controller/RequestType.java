// Stands in for the umeng social SDK's service kinds.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
