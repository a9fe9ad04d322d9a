// Stands in for the qihoo 360 mobile-safe app's cooperation service interface (AIDL style): the code only holds the bound service.
package com.qihoo360.mobilesafe.service;

import android.os.IBinder;
import android.os.IInterface;

public interface IBDCooperationService extends IInterface {

	public static abstract class Stub {

		/** The bound service's binder as the interface; null for none. */
		public static IBDCooperationService asInterface(final IBinder obj) {
			if (obj == null) {
				return null;
			}
			return new IBDCooperationService() {
				@Override
				public IBinder asBinder() {
					return obj;
				}
			};
		}
	}
}
