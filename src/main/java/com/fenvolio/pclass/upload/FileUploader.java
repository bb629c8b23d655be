/*
 * Uploads a local recording to the server in 5 MB parts as multipart POSTs, then submits the
 * finished record's details as a signed form POST. countParts gives how many parts a file splits
 * into. uploadRecord builds the signed fields for the next part from the bean's finished-part
 * count and byte position, and uploadPart streams that file range while reporting progress to the
 * listener. The UploadResult it returns holds the server reply and the file offset reached.
 * uploadRecord and submitRecord build the same schoolId/userId_md5 upload path from LoginPrefs and
 * the bean's MD5, so both requests name one server folder.
 */
package com.fenvolio.pclass.upload;

import android.content.Context;

import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.Logger;
import com.fenvolio.net.sign.RequestSigner;
import com.fenvolio.pclass.db.bean.RecordBean;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.http.UrlConfig;
import com.fenvolio.pclass.upload.model.UploadResult;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FileUploader extends Thread {

	/**
	 * 计算文件按5MB分块后的块数
	 */
	public static int countParts(String fileName) throws Exception {

		// The size stays 0 if FileUtil throws, because that exception is only printed; the zero
		// check below then turns both a failed size read and an empty file into an IOException.
		long fileBlockSize=0;
		try {
			fileBlockSize=FileUtil.getFileSize(new File(fileName));
		} catch (Exception e1) {
			e1.printStackTrace();
		} // 本地文件的大小

		if (fileBlockSize == 0) {
			throw new IOException("cannot split file : " + fileName);
		}

		// Rounds up by the part size of 5,242,880 bytes (5 MB), the same limit uploadPart stops
		// at; e.g. a 12,000,000-byte file gives ceil(2.29) = 3 parts, and the float division keeps
		// the fraction from being truncated first.
		return (int) Math.ceil(fileBlockSize * 1.0F / 5.24288E06F);
	}

	public static UploadResult uploadRecord(Context context, RecordBean bean, UploadListener listener) throws Exception {

		Map<String, String> params = new HashMap<>();

		// Part numbers are 1-based: with 2 parts finished, this names "<name>.part3" and passes
		// part 3 to uploadPart below.
		String fileName = FileUtil.getFileName(bean.getPath()) + ".part" + (bean.getFinishNum() + 1);
		params.put("fileName", fileName);
		params.put("uploadPath", LoginPrefs.getSchoolId(context) + "/" + LoginPrefs.getUserId(context) + "_" + bean.getMd5());
		params.put("time", String.valueOf(System.currentTimeMillis()));
		// The signature covers the three entries already in the map, so it has to be put last; the
		// time value differs on each call, so every request is signed afresh.
		params.put("sign", RequestSigner.sign(UrlConfig.getConfig(context).uploadPartSignKey, params));

		// The bean's position is the byte offset this part starts reading from, and "file" is the
		// form field name that carries the data.
		return uploadPart(bean.getId(), UrlConfig.getProtocol(context) + UrlConfig.getConfig(context).uploadPartUrl, params, "file", bean.getPath(), bean.getFinishNum() + 1, bean.getPosition(), listener);
	}

	/**
	 * Sends one multipart POST: every entry of params as a text field, then one file field holding
	 * bytes of filename from start until the first read that passes 5 MB × part, end of file, or
	 * the listener no longer running. Returns the reply with line breaks dropped and the file
	 * offset after the last byte written.
	 */
	private static UploadResult uploadPart(int id, String requestURL, Map<String, String> params, String uploadFileName, String filename, int part, long start, UploadListener listener) throws Exception {
		String boundary = UUID.randomUUID().toString();
		URL url = new URL(requestURL);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(35 * 1000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST"); // Post方式
		conn.setRequestProperty("connection", "keep-alive");
		conn.setRequestProperty("Charsert", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
		Logger.logHttp(requestURL);

		// 组拼普通参数
		StringBuilder normalParamData = new StringBuilder();
		// Each field is framed as --boundary, its headers, a blank line, then the value; params is
		// a HashMap, so the field order is not fixed.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			normalParamData.append("--");
			normalParamData.append(boundary);
			normalParamData.append("\r\n");
			normalParamData.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
			normalParamData.append("Content-Type: text/plain; charset=" + "UTF-8" + "\r\n");
			normalParamData.append("Content-Transfer-Encoding: 8bit" + "\r\n");
			normalParamData.append("\r\n");
			normalParamData.append(entry.getValue());
			normalParamData.append("\r\n");
			Logger.logHttp(entry.getKey()+":"+entry.getValue());
		}
		DataOutputStream outputSteam = null;
		RandomAccessFile randomFile = null;
		try {
		outputSteam = new DataOutputStream(conn.getOutputStream());
		// getBytes() without a charset uses the platform default, which on Android is UTF-8,
		// matching the charset declared in the part headers.
		outputSteam.write(normalParamData.toString().getBytes());

		// 组拼文件参数

		StringBuilder sb = new StringBuilder();
		sb.append("--");
		sb.append(boundary);
		sb.append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"" + uploadFileName + "\"; filename=\"" + FileUtil.getFileName(filename) + "\"" + "\r\n");
		sb.append("Content-Type: application/octet-stream; charset=" + "UTF-8" + "\r\n");
		sb.append("\r\n");
		outputSteam.write(sb.toString().getBytes());

		randomFile = new RandomAccessFile(filename, "r");
		// With start 0 the file is read from its head; otherwise the bytes before the offset are
		// skipped.
		if (start != 0) {
			randomFile.seek(start);
		}
		int len;
		long uploaded = start;
		byte[] bufferOut = new byte[512];
		// Progress is worked in thousands of bytes; the floor of 1 keeps files under 1000 bytes
		// from causing a division by zero.
		long fileLen = Math.max(1L, FileUtil.getFileSize(new File(filename)) / 1000);
		int lastFinish = 0;
		boolean finished = false;
		// isRunning is checked before each read, so stopping the listener ends the loop, but the
		// closing boundary is still written and the server reply still read.
		while ((listener.isRunning() && (len = randomFile.read(bufferOut)) != -1) && !finished) {

			uploaded += len;

			// This is the percentage of the whole file, not of this part: a 10,000,000-byte file
			// gives fileLen 10000, and uploaded = 2,600,000 yields 2600 * 100 / 10000 = 26;
			// onProgress fires only when this integer changes.
			int currentFinish = (int) ((int) (uploaded / 1000) * 100 / fileLen);
			if (currentFinish != lastFinish) {
				listener.onProgress(id,currentFinish);
				lastFinish = currentFinish;
			}

			outputSteam.write(bufferOut, 0, len);

			// 超过当前分块（每块5MB）的末尾后停止
			if (uploaded > 5242880L * part) {
				finished = true;
			}
		}
		randomFile.close();
		// 写上传结束标识
		outputSteam.write("\r\n".getBytes());
		byte[] end_data = ("--" + boundary + "--\r\n").getBytes();
		outputSteam.write(end_data);
		outputSteam.flush();

		// 获取服务端返回
		int resultCode = conn.getResponseCode();
		InputStream inputStream = conn.getInputStream();
		InputStreamReader ir = new InputStreamReader(inputStream);
		BufferedReader reader = new BufferedReader(ir);

		String resultData = "";
		String line;

		// readLine strips line breaks, so a multi-line reply is joined into one string.
		while ((line = reader.readLine()) != null) {
			resultData += line;
		}

		if (resultCode == 200) {
			StringBuilder builder = new StringBuilder();
			int temp;
			while ((temp = inputStream.read()) != -1) {
				builder.append((char) temp);
			}
		}
		outputSteam.close();
		conn.disconnect();
		return new UploadResult(resultData, uploaded);
		} finally {
			// These closes cover exits by exception; on the normal path the streams were already
			// closed above.
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (IOException ignored) {
				}
			}
			if (outputSteam != null) {
				try {
					outputSteam.close();
				} catch (IOException ignored) {
				}
			}
			conn.disconnect();
		}
	}

	/**
	 * Posts the record's details as a signed URL-encoded form and returns the reply body on status
	 * 200, or null for any other status.
	 */
	public static String submitRecord(Context context, RecordBean recordBean) throws Exception {

		// 提交录课
		URL url = new URL(UrlConfig.getProtocol(context) + UrlConfig.getConfig(context).submitRecordUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setReadTimeout(180 * 1000);// 读取超时180秒
		conn.setConnectTimeout(5000);
		String jid=LoginPrefs.getUserId(context);
		String schoolId=LoginPrefs.getSchoolId(context);
		String courseId = recordBean.getFolderBean().getCourseId();
		String resName = recordBean.getName();
		String fileName = FileUtil.getFileName(recordBean.getPath());
		String filePartNum = String.valueOf(recordBean.getTotalNum());
		String fileMD5 = recordBean.getMd5();
        String mp4Time = String.valueOf(recordBean.getDuration()/1000);
        String upSource = String.valueOf(1);
        String appResType =String.valueOf(1);
		String uploadPath =schoolId + "/" + jid + "_" + recordBean.getMd5();
		String time = String.valueOf(System.currentTimeMillis());

		Map<String, String> params = new HashMap<>();
		params.put("jid", jid);
		params.put("schoolId", schoolId);
		params.put("courseId", courseId);
		params.put("resName", resName);
		params.put("fileName", (fileName));
		params.put("filePartNum", (filePartNum));
		params.put("fileMD5", (fileMD5));
        params.put("mp4Time", (mp4Time));
        params.put("upSource", (upSource));
        params.put("appResType", (appResType));
		params.put("uploadPath", (uploadPath));
		params.put("time", time);
		// Signed over all twelve fields before sign itself is added; the values are still
		// unencoded here and are URL-encoded only in the body built below.
		params.put("sign", RequestSigner.sign(UrlConfig.getConfig(context).submitRecordSignKey, params));
		StringBuilder stringBuilder = new StringBuilder();

		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (0 != stringBuilder.length()) {
				stringBuilder.append("&");
			}
			// String.valueOf turns a null value into the text "null" before encoding, so a missing
			// field is sent as that text rather than throwing.
			stringBuilder.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		String submitParams = stringBuilder.toString();
		Logger.logHttp(url+":"+submitParams);

        conn.setRequestProperty("Connection", "keep-alive");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// After URL-encoding the body is plain ASCII, so its byte count equals its character count
		// and matches the bytes written below.
		conn.setRequestProperty("Content-Length", String.valueOf(submitParams.getBytes().length));
		conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
		conn.setDoOutput(true);
		conn.setDoInput(true);

		OutputStream outStream = conn.getOutputStream();
		try {
		outStream.write(submitParams.getBytes());
		outStream.flush();
		// 如果返回的状态码是200，说明数据提交成功。
		if (conn.getResponseCode() == 200) {

			// 在这里给一个读取返回数据的InputStream
			InputStream inStream = conn.getInputStream();
			ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			try {
			while ((len = inStream.read(buffer)) != -1) {
				outSteam.write(buffer, 0, len);
			}
			} finally {
			inStream.close();
			}
			outSteam.close();
			// The reply bytes are decoded with the platform default charset.
			return new String(outSteam.toByteArray());
		} else {
			return null;
		}
		} finally {
			outStream.close();
			conn.disconnect();
		}
	}
}
