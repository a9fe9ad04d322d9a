// Stands in for the facebook SDK's graph user.
package com.facebook.model;

public interface GraphUser {
	String getId();
}
