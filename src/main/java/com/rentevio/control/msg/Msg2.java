/*
 * Maps command names to message classes in both directions and converts messages to and from
 * bytes. fromBytes takes a header object that is already parsed and holds "cmd" and an optional
 * "msg". It looks up the class for cmd, lets Gson fill that class from msg, and attaches the
 * binary payload. toBytes reverses this: MsgWrapper pairs the message with the cmd that getCmd
 * finds by reverse lookup, and the output is a length prefix, then the JSON, then the payload.
 * Both directions work only for classes registered in classMap.
 */
package com.rentevio.control.msg;

import android.util.Log;

import com.google.gson.Gson;
import com.zenlatec.net.message.Message2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

abstract public class Msg2 extends Message2
{
	private static final String TAG = "Msg2";
	private static final String KEY_CMD = "cmd";
	private static final String KEY_MSG = "msg";
	private static final String EMPTY_OBJECT = "{}";

	/**
	 * Keys are wire command names and values are fully qualified class names. Each class appears
	 * under one key here, which getCmd relies on because it returns the first match it finds.
	 */
	private static final HashMap<String, String> classMap = new HashMap<String, String>();
	static
	{
		classMap.put("register", MsgEndpointRegister.class.getName());
		classMap.put("endpoint-login", MsgEndpointLogin.class.getName());
		classMap.put("notify-connected", MsgSession.class.getName());
		classMap.put("heartbeat", MsgHeartbeat.class.getName());
		classMap.put("forward-data-to-manager", MsgForwardToManager.class.getName());
		classMap.put("media-start", MsgMediaStart.class.getName());
		classMap.put("video-data", MsgMediaDataV.class.getName());
		classMap.put("audio-data", MsgMediaDataA.class.getName());
		classMap.put("media-stop", MsgMediaStop.class.getName());
		classMap.put("thumbnail", MsgThumbnail.class.getName());
		classMap.put("request-desktop-live", MsgStartMiracast.class.getName());
		classMap.put("stop-desktop-live", MsgStopMiracast.class.getName());
		classMap.put("do-schedule", MsgDoSchedule.class.getName());
		classMap.put("stop-schedule", MsgStopSchedule.class.getName());
		classMap.put("stop-notice", MsgStopNotice.class.getName());
		classMap.put("audio-frame-data", MsgAdtsData.class.getName());
		classMap.put("query-dev-info", MsgQueryDeviceInfo.class.getName());
		classMap.put("dev-info", MsgDeviceInfo.class.getName());
	}

	Msg2()
	{
	}

	/*
	 * 从二进制数据中解析消息对象
	 */
	public static Msg2 fromBytes(JSONObject jObject, byte[] data)
	{
		try
		{
			String cmd = jObject.getString(KEY_CMD);
			String clazzName = classMap.get(cmd);

			if (clazzName != null)
			{
				// An absent or JSON-null msg still yields an instance, built from an empty object,
				// so all its fields keep their defaults.
				String msg = EMPTY_OBJECT;
				if (!jObject.isNull(KEY_MSG))
				{
					JSONObject jMsg = jObject.getJSONObject(KEY_MSG);
					msg = jMsg.toString();
				}
				// An unknown cmd skips this block and returns null, and any parse or class-loading
				// error reaches the catch and also returns null.
				Msg2 message = (Msg2) new Gson().fromJson(msg, Class.forName(clazzName));
				message.setData(data);
				return message;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, jObject.toString());
		}
		return null;
	}

	/*
	 * 获取指令名字
	 */
	String getCmd()
	{
		// Linear scan over the map by value; an unregistered subclass gets null, so its wrapper
		// carries no cmd.
		String clazzName = getClass().getName();
		Set<Map.Entry<String, String>> set = classMap.entrySet();
		for (Map.Entry<String, String> entry : set)
		{
			if (entry.getValue().equals(clazzName))
			{
				return entry.getKey();
			}
		}
		return null;
	}

	/*
	 * 将消息序列化位二进制数据
	 */
	@Override
	public byte[] toBytes()
	{
		try
		{
			MsgWrapper wrapper = new MsgWrapper(this);
			Gson gson = new Gson();
			byte[] json = gson.toJson(wrapper).getBytes();
			// Layout is a 4-byte little-endian JSON length, then the JSON, then dataLength payload
			// bytes; for example, 20 bytes of JSON and 100 of data give 124 bytes.
			byte[] bytes = new byte[4 + json.length + dataLength];
			ByteBuffer bb = ByteBuffer.wrap(bytes);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			bb.putInt(json.length);
			bb.put(json);
			if (dataLength > 0)
			{
				bb.put(data, dataOffset, dataLength);
			}
			return bytes;
		}
		catch (Exception e)
		{
			Log.e(TAG, "消息序列化出错");
			e.printStackTrace();
		}
		return null;
	}
}
