/*
 * An activity with no layout of its own that shows one alert dialog built from its intent extras
 * and closes when the dialog ends. With empty content it finishes at once. When the server IP
 * extra is a valid IPv4 address, the dialog offers to reconnect to that server or cancel;
 * otherwise it offers only OK. While resumed it listens for client state changes on the remote
 * control from Config, so a connection coming online finishes the activity. onNewIntent replaces
 * the stored intent, so the reconnect button uses the latest address.
 */
package com.rentevio.student;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.rentevio.student.utils.IPv4Util;

/**
 * 统一消息提醒界面
 */
public class ToastDialog extends AppCompatActivity implements OnClientStateListener {
    /**
     * Intent extra keys that callers fill: the server address to offer for reconnect, and the
     * message text.
     */
    public static final String ARG_SERVER_IP = "server_ip";
    public static final String ARG_CONTENT = "content";

    /**
     * Every way out of either dialog finishes the activity: each button and cancelling by back or
     * an outside tap.
     */
    private void handleIntent(Intent intent) {
        final String serverIP = intent.getStringExtra(ARG_SERVER_IP);
        final String content = intent.getStringExtra(ARG_CONTENT);

        if (TextUtils.isEmpty(content)) {
            finish();
        } else if (IPv4Util.isIPAddress(serverIP)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(content);
            builder.setPositiveButton(R.string.reconnect, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reads the address from getIntent() at click time instead of the captured
                    // serverIP, so after onNewIntent the newest address is used. It is validated
                    // again before connecting.
                    String ip = getIntent().getStringExtra(ARG_SERVER_IP);
                    IRemoteControl remote = Config.getRemoteControl();
                    if (remote != null && IPv4Util.isIPAddress(ip)) {
                        remote.connect(ip);
                    }
                    ToastDialog.this.finish();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ToastDialog.this.finish();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ToastDialog.this.finish();
                }
            });
            AlertDialog dlg = builder.create();
            dlg.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(content);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ToastDialog.this.finish();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ToastDialog.this.finish();
                }
            });
            AlertDialog dlg = builder.create();
            dlg.show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before handleIntent, because the reconnect listener reads getIntent
        // when clicked.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing here and adding in onResume keeps the listener registered only while the
        // activity is in the foreground.
        IRemoteControl remote = Config.getRemoteControl();
        if (remote != null) {
            remote.removeOnClientStateListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IRemoteControl remote = Config.getRemoteControl();
        if (remote != null) {
            remote.addOnClientStateListener(this);
        }
    }

    /// region  OnClientStateListener
    @Override
    public void online(IRemoteControl remote) {
        // Once the client is connected, the reconnect prompt is no longer needed.
        finish();
    }

    @Override
    public void offline(IRemoteControl remote) {
        // nothing to do
    }

    @Override
    public void onUpdateInfo(String name, String userid, String serverName, String ip) {
        // nothing to do
    }
    /// endregion
}
