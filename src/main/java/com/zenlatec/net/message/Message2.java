/*
 * Serializes messages to bytes and back. toBytes writes a 4-byte little-endian header length, a
 * UTF-8 JSON header holding the runtime class name and the Gson JSON of the object, and then the
 * raw body bytes. fromBytes reverses this: it looks up the class by name, or passes headers
 * without a class name to Msg2.fromBytes. Because data, dataOffset and temp are transient they
 * stay out of the JSON, so the body only travels as trailing bytes, while dataLength is part of
 * the JSON.
 */
package com.zenlatec.net.message;

import android.util.JsonWriter;
import android.util.Log;

import com.rentevio.control.msg.Msg2;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通讯消息
 */
public abstract class Message2
{
    //协议头的键-消息类完整类名
    private static final String KEY_CLASS_NAME = "className";
    //协议头的键-消息序列化结果
    private static final String KEY_MSG = "msgJson";
    //日志标志
    private static final String TAG = "Msg";

    /**
     * fromBytes returns null for a header whose class name is listed here, before any class
     * lookup.
     */
    private static final List<String> ExcludeMessages = new ArrayList<>();

    static
    {
        ExcludeMessages.add("mouse-event");
    }

    public static final int ON = 1;
    public static final int OFF = 0;

    //协议体
    public transient byte[] data;
    public transient int dataOffset;
    /**
     * Not transient, so it goes into the JSON; fromBytes overwrites it only when body bytes follow
     * the header.
     */
    public int dataLength;

    //临时变量
    public transient Object temp;

    /**
     * @param data 消息协议体
     */
    public Message2(byte[] data)
    {
        setData(data);
    }

    public Message2()
    {
        this(null);
    }

    /**
     * 反序列化消息
     *
     * @param bytes    消息字节数组
     * @param position 开始位置
     * @param length   长度
     * @return 消息实例，如果反序列化出错或消息被排除，则返回null
     */
    public static Message2 fromBytes(byte[] bytes, int position, int length)
    {
        // The wrapped buffer starts at position and ends at position + length, so getInt reads the
        // first 4 bytes of the frame.
        ByteBuffer buf = ByteBuffer.wrap(bytes, position, length);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        //获取消息协议头的长度，取前4个字节表示消息协议头的长度
        int msgLen = buf.remaining() >= 4 ? buf.getInt() : 0;
        if (msgLen > 0)
        {
            try
            {
                //将消息协议头的字节解析成JSONObject对象
                JSONObject obj = new JSONObject(new String(bytes, buf.position(), msgLen));
                if (!obj.has(KEY_CLASS_NAME))
                {
                    // Skips the header so the buffer points at the body; for msgLen 20 the body
                    // starts at position + 24.
                    buf.position(buf.position() + msgLen);
                    byte[] data = null;
                    if (buf.hasRemaining())
                    {
                        data = new byte[buf.remaining()];
                        buf.get(data);
                    }
                    return Msg2.fromBytes(obj, data);
                }
                //从协议头中获取消息类
                Class<?> clazz;
                String className = obj.getString(KEY_CLASS_NAME);
                if (ExcludeMessages.contains(className))
                {
                    return null;
                }
                // Passing false loads the class without running its static initializers.
                clazz = Class.forName(className, false, Message2.class.getClassLoader());
                // Checks that the named class is a Message2 subtype before the cast below.
                if (!Message2.class.isAssignableFrom(clazz))
                {
                    Log.e(TAG, "消息反序列化出错");
                    return null;
                }
                //获取消息类的实例，这里把消息协议头的JSON串要解析的类告诉Gson，
                //让它把消息协议头的JSON串解析成该类的实例。
                Gson gson = new Gson();
                // The msgJson value is a JSON string nested inside the header, which Gson parses
                // into the named class.
                Message2 msg = (Message2) gson.fromJson(obj.getString(KEY_MSG), clazz);
                buf.position(buf.position() + msgLen);
                //如果消息协议体中还有其他内容，则存入data变量中去
                if (buf.hasRemaining())
                {
                    msg.data = new byte[buf.remaining()];
                    msg.dataOffset = 0;
                    msg.dataLength = msg.data.length;
                    buf.get(msg.data);
                }
                return msg;
            } catch (Exception e)
            {
                Log.e(TAG, "消息反序列化出错");
                e.printStackTrace();
                return null;
            }
        } else
        {
            //解析出消息协议头出错
            if (position < 0 || length <= 0 || position + length > bytes.length)
            {
                Log.e(TAG, String.format("capacity=%d, offset=%d, length=%d", bytes.length, position, length));
            } else
            {
                Log.e(TAG, new String(bytes, position, length));
            }
            return null;
        }
    }

    /**
     * 设置消息内容
     *
     * @param data   字节数组
     * @param offset 数组偏移
     * @param length 实际数据长度
     */
    public void setBuffer(byte[] data, int offset, int length)
    {
        // Keeps the caller's array reference; toBytes later copies dataLength bytes from
        // dataOffset.
        this.data = data;
        this.dataOffset = offset;
        this.dataLength = length;
    }

    /**
     * 设置消息内容
     *
     * @param data 字节数组
     */
    public void setData(byte[] data)
    {
        if (data != null)
        {
            setBuffer(data, 0, data.length);
        } else
        {
            setBuffer(null, 0, 0);
        }
    }

    /**
     * 关闭资源
     *
     * @param closeable 待关闭的资源
     */
    private static void close(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把消息序列化，并准备将结果发送到对端。消息发送格式如下：
     * <p>
     * 消息头长度（4字节） + 消息头 + 消息体
     * <p>
     * 消息头中包含的内容是一个JSON串。
     * <p>
     * 消息的字节格式如下：
     * <p>
     * [0~3] 消息头长度（4字节）
     * [4~(headerLen + 3)] 消息头
     * [(headerLen + 4)~ ] 消息体
     *
     * @return 序列化后的消息字节数组，出错时返回null
     */
    public byte[] toBytes()
    {
        byte[] data = null;
        ByteArrayOutputStream out = null;
        OutputStreamWriter writer = null;
        JsonWriter jsonWriter = null;
        try
        {
            out = new ByteArrayOutputStream();
            writer = new OutputStreamWriter(out, "utf-8");
            jsonWriter = new JsonWriter(writer);
            jsonWriter.beginObject();
            //写入消息类名称
            jsonWriter.name(KEY_CLASS_NAME).value(getClass().getName());
            //将消息序列化为Json串（注：这里不序列化消息协议体）
            Gson gson = new Gson();
            // The message's own JSON is stored as an escaped string value, which fromBytes reads
            // back with getString.
            jsonWriter.name(KEY_MSG).value(gson.toJson(this));
            jsonWriter.endObject();
            jsonWriter.flush();
            byte[] jsonData = out.toByteArray();
            /**
             * 取得消息序列化后生成的字节数组，
             * 首先使用4个字节来记录消息序列化后的长度，使用小端字节序，
             * 接着填入消息序列化结果，
             * 然后填入消息协议体，到此为止，一个二进制的消息准备完成，其格式如下：
             *
             *  [0 ~ 3] 消息序列化后的长度值
             *  [4 ~ msgLen + 3] 消息序列化结果
             *  [msgLen + 4 ~ ] 消息体
             */
            data = new byte[4 + jsonData.length + dataLength];
            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.putInt(jsonData.length);
            byteBuffer.put(jsonData);
            if (dataLength > 0)
            {
                byteBuffer.put(this.data, dataOffset, dataLength);
            }
        } catch (Exception e)
        {
            Log.e(TAG, "消息序列化出错");
            e.printStackTrace();
        } finally
        {
            // Closed from the outermost wrapper inward; on any exception data stays null and null
            // is returned.
            close(jsonWriter);
            close(writer);
            close(out);
        }
        return data;
    }
}
