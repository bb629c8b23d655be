/*
 * Shows classroom activities sent by the host: a race view for race messages and a result view
 * when this student is the one picked at random. Both views are created lazily, kept in fields,
 * and hidden and dropped on stop, hide or offline. Message handling moves to the UI thread before
 * touching any view.
 */
package com.rentevio.student.event;

import android.content.Context;

import com.rentevio.smartclass.msg.MsgFenvolioRace;
import com.rentevio.smartclass.msg.MsgFenvolioRandom;
import com.rentevio.student.Config;
import com.rentevio.student.IRemoteControl;
import com.rentevio.student.OnClientEventListener;
import com.rentevio.student.RaceResult;
import com.rentevio.student.RandomResult;
import com.rentevio.student.utils.WebAPI;
import com.zenlatec.net.MessageHost;
import com.zenlatec.net.message.Message2;

public class FenvolioEventHandler implements IEventHandler {

	private RaceResult race;
	private RandomResult result;

	private void hideRandomResult() {
		if (result != null) {
			result.hide();
			result = null;
		}
	}

	/**
	 * Compares the picked uid with the logged-in user ID, so students who were not picked see
	 * nothing. The same result view is reused when this student is picked again.
	 */
	private void showRandomResult(Context context, String uid, String name, String photo) {
		// 仅在自己被抽到时显示结果
		String myUserId = WebAPI.getInstance().getUserID();
		if (uid.equals(myUserId)) {
			if (result == null) {
				result = new RandomResult(context);
			}
			result.show();
			IRemoteControl remote = Config.getRemoteControl();
			OnClientEventListener listener = null;
			if (remote != null) {
				listener = remote.getOnClientEventListener();
			}
			if (listener != null) {
				listener.onCall();
			}
		}
	}

	/**
	 * Reuses an open race view and only updates its session id, so a repeated start does not
	 * create a second view.
	 */
	private void startRace(Context context, long id) {
		if (race == null) {
			race = new RaceResult(context);
		}
		race.setSessionId(id);
		race.show();
	}

	private void stopRace(Context context) {
		if (race != null) {
			race.hide();
			race = null;
		}
	}

	/// region IEventHandler
	@Override
	public void offline(Context context) {
		stopRace(context);
		hideRandomResult();
	}

	@Override
	public boolean onHandleMessage(MessageHost messageHost, String source, Message2 message) {

		if (message instanceof MsgFenvolioRace) {
			final Context context = messageHost.getContext();
			final MsgFenvolioRace msg = (MsgFenvolioRace) message;
			messageHost.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Action 1 starts and 0 stops; any other value does nothing, though the
					// message is still claimed.
					switch (msg.action) {
						case 1:
							startRace(context, msg.sessionId);
							break;
						case 0:
							stopRace(context);
							break;
					}
				}
			});
			return true;
		}

		if (message instanceof MsgFenvolioRandom) {
			final Context context = messageHost.getContext();
			final MsgFenvolioRandom msg = (MsgFenvolioRandom) message;
			messageHost.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only action 2 shows the result; every other action value hides it.
					if (msg.action == 2) {
						showRandomResult(context, msg.uid, msg.name, msg.photo);
					} else {
						hideRandomResult();
					}
				}
			});
			return true;
		}
		return false;
	}

	@Override
	public void online(Context context) {
		// nothing to do
	}
	/// endregion
}
