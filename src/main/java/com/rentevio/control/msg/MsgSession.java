/*
 * Holds the device id, device name and server details that Gson fills from the msg object of a
 * notify-connected command. ServerInfo can also be passed between Android components as a
 * Parcelable.
 */
package com.rentevio.control.msg;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgSession extends Msg2
{

	public static class ServerInfo implements Parcelable
	{
		/* 服务器版本号 */
		public String version;
		/* 服务器的HTTP端口 */
		public int httpPort;

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			out.writeString(version);
			out.writeInt(httpPort);
		}

		/**
		 * Reads fields in the same order writeToParcel writes them; changing one order without the
		 * other misaligns the values.
		 */
		private ServerInfo(Parcel in)
		{
			version = in.readString();
			httpPort = in.readInt();
		}

		public ServerInfo()
		{
		}

		public static final Parcelable.Creator<ServerInfo> CREATOR = new Parcelable.Creator<ServerInfo>()
		{

			@Override
			public ServerInfo createFromParcel(Parcel source)
			{
				return new ServerInfo(source);
			}

			@Override
			public ServerInfo[] newArray(int size)
			{
				return new ServerInfo[size];
			}
		};
	}

	public String devId;

	public String devName;

	public MsgSession.ServerInfo serverInfo;

	@Override
	public String toString()
	{
		// String.valueOf prints nulls as "null", and serverInfo is checked first so a missing
		// server block does not throw.
		return String.format("devId = %s\ndevName = %s\nserverVersion = %s\nhttpPort = %s",
				String.valueOf(devId), String.valueOf(devName), serverInfo != null ? String.valueOf(this.serverInfo.version) : "null",
				serverInfo != null ? String.valueOf(this.serverInfo.httpPort) : "null");

	}

}
