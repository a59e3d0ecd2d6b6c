/*
 * A started service that does no work; onBind returns null, so a bind gets no interface.
 */
package com.galvavio.nfplus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keep-alive service SplashActivity starts by the action
 * "com.galvavio.nfplus.service.EmptyService". It does no work and cannot be bound.
 */
public class EmptyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
