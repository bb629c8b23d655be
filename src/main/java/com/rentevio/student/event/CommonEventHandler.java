/*
 * Handles the common commands from the host: disconnect, disconnect with a duplicate-account
 * warning, shutdown and reboot. For shutdown and reboot it binds to an external system control
 * service. online binds that service and registers this object for package-added and
 * package-replaced broadcasts. When the control service's package is installed or replaced, it
 * binds again. onServiceConnected stores the binder interface in controller; disconnect and
 * offline clear it. offline undoes what online registered and bound, so the two must be called in
 * pairs.
 */
package com.rentevio.student.event;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.rentevio.core.system.ISystemControl;
import com.rentevio.smartclass.msg.MsgCommon;
import com.rentevio.student.CDevice;
import com.rentevio.student.IRemoteControl;
import com.zenlatec.net.MessageHost;
import com.zenlatec.net.message.Message2;

public class CommonEventHandler extends BroadcastReceiver implements IEventHandler, ServiceConnection {

	/**
	 * Null until the service connects, after it disconnects, and after offline. reboot and
	 * shutdown then skip the direct call and rely on the broadcast alone.
	 */
	private ISystemControl controller;

	/**
	 * Tries the bound service first, then always sends a broadcast, so the request still goes out
	 * when there is no binding or a RemoteException is thrown.
	 */
	private void reboot(Context context) {
		if (controller != null) {
			try {
				controller.reboot();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		context.sendBroadcast(new Intent("com.linspirer.edu.reboot"));
	}

	/**
	 * Same two routes as reboot, plus a third request through the device action proxy.
	 */
	private void shutdown(Context context) {
		if (controller != null) {
			try {
				controller.shutdown();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		context.sendBroadcast(new Intent("com.linspirer.edu.shutdown"));
		CDevice.SystemActionProxy.requestShutdown();
	}

	public ISystemControl getSystemControl() {
		return controller;
	}

	/// region IEventHandler
	@Override
	public void offline(Context context) {
		// Both calls throw IllegalArgumentException if online did not register and bind first, so
		// offline must follow a matching online.
		context.unregisterReceiver(this);
		context.unbindService(this);
		controller = null;
		// 清除通知
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			// cancelAll removes every notification this app has posted.
			manager.cancelAll();
		}
	}

	@Override
	public boolean onHandleMessage(final MessageHost messageHost, String source, Message2 message) {

		// Any MsgCommon is claimed, even with an action outside the switch. Work runs on the UI
		// thread because it shows toasts. Actions: 0 disconnects, -1 disconnects and warns, 1
		// shuts down, 2 reboots.
		if (message instanceof MsgCommon) {
			final int action = ((MsgCommon) message).action;
			messageHost.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (action) {
						case 0:
							// Precondition: the message host must implement IRemoteControl, or
							// this cast throws ClassCastException.
							IRemoteControl remote = (IRemoteControl) messageHost;
							if (remote != null) {
								remote.disconnect();
							}
							break;
						case -1:
							remote = (IRemoteControl) messageHost;
							if (remote != null) {
								remote.disconnect();
							}
							// The toast says that several devices were found joining screen
							// sharing with this account.
							String message = "发现多台设备用此账号加入屏幕共享";
							Toast.makeText(messageHost.getContext(), message, Toast.LENGTH_LONG).show();
							break;
						case 1:
							shutdown(messageHost.getContext());
							break;
						case 2:
							reboot(messageHost.getContext());
							break;
					}

				}
			});
			return true;
		}

		return false;
	}

	@Override
	public void online(Context context) {
		// 绑定系统控制服务
		Intent intent = new Intent();
		intent.setClassName("com.rentevio.core.system", "com.rentevio.core.system.SystemControlService");
		// BIND_AUTO_CREATE starts the service if it is not running; this object receives the
		// connection callbacks that fill controller.
		context.bindService(intent, this, Context.BIND_AUTO_CREATE);

		// 注册 BroadcastReceiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED); // 新安装程序
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED); // 覆盖安装程序
		// Package broadcasts carry a package: URI as their data, so the filter needs this scheme
		// to match them.
		filter.addDataScheme("package");
		context.registerReceiver(this, filter);
	}
	/// endregion

	/// region BroadcastReceiver
	@Override
	public void onReceive(Context context, Intent intent) {
		// The scheme-specific part of a package: URI is the package name. Only the system control
		// package triggers a rebind, which covers it being installed or updated after online.
		if (intent.getData() != null && "com.rentevio.core.system".equals(intent.getData().getSchemeSpecificPart())) {
			Intent i = new Intent();
			i.setClassName("com.rentevio.core.system", "com.rentevio.core.system.SystemControlService");
			context.bindService(i, this, Context.BIND_AUTO_CREATE);
		}
	}
	/// endregion

	/// region ServiceConnection
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		controller = ISystemControl.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		controller = null;
	}
	///endregion
}
