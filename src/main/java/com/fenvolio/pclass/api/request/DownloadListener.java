package com.fenvolio.pclass.api.request;

/**
 * The name some screens give DownloadHelper.DownloadListener.
 */
public abstract class DownloadListener extends DownloadHelper.DownloadListener {
}
