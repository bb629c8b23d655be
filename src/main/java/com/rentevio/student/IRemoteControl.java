package com.rentevio.student;

import android.app.Activity;
import android.media.projection.MediaProjection;

import com.rentevio.core.system.ISystemControl;
import com.zenlatec.net.MessageHost;

import java.io.File;

/**
 * 远程控制接口
 */
public interface IRemoteControl extends MessageHost {
    /**
     * 屏幕截图
     *
     * @param listener 回调监听器
     */
    void screenshot(OnScreenshotListener listener);

    /**
     * 显示设备状态灯
     */
    void showStatusLight();

    /**
     * 设置当前活跃的桌面广播界面
     */
    void setCurrentLivePlayer(Activity activity);

    /**
     * 判断是否存在活跃的桌面广播界面
     *
     * @return true/false
     */
    boolean isDesktopLiveActivated();

    /**
     * 设置录屏数据
     *
     * @param mediaProjection 录屏数据
     */
    void setupMediaProjection(MediaProjection mediaProjection);

    /**
     * 申请录屏权限
     *
     * @param onMediaProjectionPreparedListener 回调
     */
    void requestMediaProjection(OnMediaProjectionPreparedListener onMediaProjectionPreparedListener);

    /**
     * 获取屏幕录制用的录屏权限
     *
     * @return 屏幕录制权限
     */
    MediaProjection getMediaProjection();

    /**
     * 获取当前教室名
     *
     * @return 教室名
     */
    String getClassName();

    /**
     * 获取当前登录的老师姓名
     *
     * @return 老师姓名
     */
    String getTeacherName();

    /**
     * 获取当前学生设备的用户名
     *
     * @return 用户名
     */
    String getUserName();

    /**
     * 修改用户名
     *
     * @param nickName 设置用户名
     */
    void setUserName(String nickName);

    /**
     * 更新当前用户信息（包括图像信息）
     */
    void notifyUserInfoChanged();

    /**
     * 获取当前用户图像
     *
     * @return 图片数据
     */
    String getUserPhoto();

    /**
     * 设置自定义头像
     *
     * @param photo 头像文件
     */
    void setUserPhoto(File photo);

    /**
     * 是否已经连上了老师端
     *
     * @return true=已连接
     */
    boolean isOnline();

    /**
     * 断开与服务端的连接
     */
    void disconnect();

    /**
     * 连接至服务端
     *
     * @param remoteIp 主机地址
     */
    void connect(String remoteIp);

    /**
     * 添加连接状态监听
     *
     * @param listener 监听器
     */
    void addOnClientStateListener(OnClientStateListener listener);

    /**
     * 移除连接状态监听
     *
     * @param listener 要移除的监听器
     */
    void removeOnClientStateListener(OnClientStateListener listener);

    /**
     * Takes the same listener type as addOnClientStateListener but is a separate registration
     * entry point.
     */
    void addOnClientStateListener2(OnClientStateListener listener);

    /**
     * 获取远控主机的FTP服务器
     *
     * @return FTP服务器
     */
    String getRemoteDeviceFtpServer();

    /**
     * Counterpart of getRemoteDeviceFtpServer for the remote host's HTTP server.
     */
    String getRemoteDeviceHttpServer();

    /**
     * 设置自定义数据接收监听器
     */
    void setOnCustomDataListener(OnCustomDataListener listener);

    /**
     * 设置客户端事件监听器
     */
    void setOnClientEventListener(OnClientEventListener listener);

    /**
     * 获取客户端事件监听器
     *
     * @return 监听器
     */
    OnClientEventListener getOnClientEventListener();

    /**
     * 设置接收无线广播监听器
     *
     * @param listener 无线广播监听器
     */
    void setOnMiracastLiveListener(OnMiracastLiveListener listener);

    /**
     * 给老师端发送自定义消息
     *
     * @param jsonText 要发送的json文本
     * @return true=发送成功; false=发送失败
     */
    boolean sendCustomDataToTeacher(String jsonText);

    /**
     * Exposes the ISystemControl provided by the implementation.
     */
    ISystemControl getSystemControl();
}
