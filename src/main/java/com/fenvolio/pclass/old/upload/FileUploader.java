/*
 * Uploads a local file to the server in 5 MiB pieces, one multipart POST per piece, then submits
 * the finished record. getPartCount gives how many pieces a file splits into. uploadPart sends the
 * piece after record.getFinishNum(), reading from record.getPosition(), and does it through
 * sendPart, which returns the server text and the absolute file offset reached. submitRecord posts
 * the record's metadata once all pieces are up. Neither upload method updates the record, so
 * between calls the caller has to store the returned offset as the next position and advance the
 * finished count. Both requests are signed with SignUtils and use the same schoolId/userId_md5
 * upload path.
 */
package com.fenvolio.pclass.old.upload;

import android.content.Context;

import app.sign.SignUtils;
import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.api.request.AppConfig;
import com.fenvolio.pclass.old.db.bean.RecordBean;
import com.fenvolio.pclass.old.upload.result.UploadResult;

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

/**
 * 大文件分块，分块上传工具类
 */

public class FileUploader extends Thread {


    /**
     * 计算分片数
     *
     * @param filePath 文件路径
     * @return 分片数
     * @throws Exception 文件大小为0时抛出
     */
    public static int getPartCount(String filePath) throws Exception {

        // Starts at 0, so a failed size lookup, which is only logged, falls through to the same
        // IOException as an empty file.
        long size = 0;
        try {
            size = FileUtil2.getAvailableBytes(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (size == 0) {
            throw new IOException("cannot split file : " + filePath);
        }
        // Rounds up so a trailing partial piece still counts: 12 MiB / 5 MiB = 2.4 gives 3 pieces,
        // while exactly 10 MiB gives 2.
        return (int) Math.ceil(size * 1F / (5 * 1024 * 1024));
    }

    /**
     * 上传一个分片
     *
     * @param record 上传记录
     * @throws Exception
     */
    public static UploadResult uploadPart(Context context, RecordBean record, UploadCallback callback) throws Exception {
        // Piece numbers are 1-based: with finishNum 2 the file is sent as "<name>.part3", and
        // sendPart stops once the offset passes 3 × 5 MiB.
        HashMap<String, String> params = new HashMap<>();
        params.put("fileName", FileUtil2.getFileName(record.getPath()) + ".part"
                + (record.getFinishNum() + 1));
        // Same folder string that submitRecord builds, so every piece of the file, keyed by its
        // MD5, lands under this school and user.
        params.put("uploadPath", LoginPrefs.getSchoolId(context) + "/" + LoginPrefs.getUserId(context) + "_" + record.getMd5());
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // The signature is computed before "sign" is put into the map, so it covers only fileName,
        // uploadPath and time.
        params.put("sign", SignUtils.sign(AppConfig.getApiUrls(context).uploadSignKey, params));

        // The piece number doubles as the end-boundary multiplier in sendPart, and the record's
        // saved position is where reading resumes.
        return sendPart(record.getId(), AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).uploadUrlPath,
                params, "file", record.getPath(), record.getFinishNum() + 1, record.getPosition(), callback);
    }

    /**
     * 上传一个分片的数据，返回服务器响应和新的文件位置
     *
     * @param urlStr   上传地址
     * @param params   文本参数
     * @param fileKey  文件字段名
     * @param partPath 文件路径
     * @param part     分片序号
     * @param position 开始读取的位置
     * @param callback 上传回调
     * @throws Exception
     */
    private static UploadResult sendPart(int recordId, String urlStr, Map<String, String> params, String fileKey,
                                         String partPath, int part, long position, UploadCallback callback)
            throws Exception {

        // 边界标识
        String BOUNDARY = UUID.randomUUID().toString();
        // 换行
        String newLine = "\r\n";
        // 前缀
        String PREFIX = "--";
        // 定义数据分隔线
        StringBuilder sb = new StringBuilder();
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 设置超时时间
        conn.setConnectTimeout(1000 * 15);
        conn.setReadTimeout(1000 * 35);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        // The boundary declared here has to match the one written before each part and in the
        // closing --BOUNDARY-- line.
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

        Logger.logHttp(urlStr);
        // 首先组拼文本类型的参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each text parameter becomes its own part: dash-prefixed boundary, headers, a blank
            // line, the value, then CRLF.
            sb.append(PREFIX).append(BOUNDARY).append(newLine);
            sb.append("Content-Disposition: form-data; name=\""
                    + entry.getKey() + "\"" + newLine);
            sb.append("Content-Type: text/plain; charset=" + "UTF-8" + newLine);
            sb.append("Content-Transfer-Encoding: " + "8bit" + newLine);
            sb.append(newLine);
            sb.append(entry.getValue());
            sb.append(newLine);
            Logger.logHttp(entry.getKey() + ":" + entry.getValue());
        }

        // Opening the output stream connects, so every request property has to be set before this
        // line.
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        outStream.write(sb.toString().getBytes());
        //此处为上传文件的内容
        sb = new StringBuilder();
        sb.append(PREFIX).append(BOUNDARY).append(newLine);
        sb.append("Content-Disposition: form-data; name=\"" + fileKey
                + "\"; filename=\"" + FileUtil2.getFileName(partPath)
                + "\"" + newLine);
        sb.append("Content-Type: application/octet-stream; charset="
                + "UTF-8" + newLine);
        sb.append(newLine);

        // Only the file part's headers are written here; the raw bytes follow directly from the
        // file.
        outStream.write(sb.toString().getBytes());
        RandomAccessFile raf = new RandomAccessFile(partPath, "r");

        //传输总字节数
        long progress = position;
        try {
        //位置设置，如果是开始位置，是不需要重新设置位置的
        if (position != 0) {
            // Resumes mid-file for any piece after the first; a position of 0 reads from the
            // start.
            raf.seek(position);
        }

        // Reads in 512-byte steps. The loop also stops as soon as callback.isRunning() turns
        // false; the partial body is still closed with the end boundary and sent, and the returned
        // offset counts only the bytes written.
        byte[] buffer = new byte[512];

        //读取到的字节数
        int len = 0;

        //文件大小（KB）
        long partSizeKb = Math.max(1L, FileUtil2.getAvailableBytes(new File(partPath)) / 1000);

        // Holds the last reported percent, so onProgress fires only when the whole-number value
        // changes.
        int cProgress = 0;

        //超过分片阈值，跳出循环，结束分片文件读取
        boolean isPartOut = false;

        //循环读取分片文件写入流，并写入
        while (callback.isRunning() && (len = raf.read(buffer)) != -1 && !isPartOut) {
            //传输字节数
            progress += len;
            // The percent is of the whole file, not of this piece, because progress is an absolute
            // offset. With a 12,000,000-byte file (partSizeKb 12000) and progress 6,000,000, (6000
            // × 100) / 12000 = 50. partSizeKb is at least 1, so the division never divides by
            // zero.
            int percent = (int) ((int) (progress / 1000) * 100 / partSizeKb);
            if (percent != cProgress) {
                callback.onProgress(recordId, percent);
                cProgress = percent;
            }
            outStream.write(buffer, 0, len);
            // The piece ends on the first buffer that pushes progress past part × 5 MiB, so it can
            // run up to 511 bytes beyond the boundary. Once isPartOut is set, the loop condition
            // still performs one more read before exiting. Those bytes are neither written nor
            // counted, and the next piece seeks to the counted offset.
            if (progress > part * 5L * 1024 * 1024) {
                //跳出循环，结束分块读取
                isPartOut = true;
            }
        }
        } finally {
        //关闭文件流
        raf.close();
        }
        // 写入回车和换行
        outStream.write(newLine.getBytes());

        //写入结束标识
        outStream.write((PREFIX + BOUNDARY + PREFIX + newLine).getBytes());
        //写完后，清空流
        outStream.flush();

        //读取服务器返回的数据
        String result = "";
        BufferedReader buff = null;
        try {
        // Reading the status completes the request. A status of 400 or above makes getInputStream
        // throw, and the exception reaches the caller after the finally block has closed the
        // streams and disconnected.
        int code = conn.getResponseCode();
        InputStream is = conn.getInputStream();
        InputStreamReader isr = new InputStreamReader(is);
        buff = new BufferedReader(isr);
        String line;
        while ((line = buff.readLine()) != null) {
            // Lines are joined without separators, so a multi-line reply comes back as a single
            // line.
            result += line;
        }
        if (code == 200) {
            StringBuilder response = new StringBuilder();
            int ss;
            /** 循环获取响应 */
            while ((ss = is.read()) != -1) {
                response.append((char) ss);
            }
        }
        } finally {
        if (buff != null) {
            buff.close();
        }
        //关闭流
        outStream.close();
        //断开连接
        conn.disconnect();
        }
        // The offset is absolute within the file, ready to be stored as the record's next
        // position.
        return new UploadResult(result, progress);
    }

    /**
     * 提交所有分片
     *
     * @param record 上传记录
     * @throws Exception
     */
    public static String submitRecord(Context context, RecordBean record) throws Exception {
        // Posts the record's metadata as an urlencoded form and returns the reply body, or null
        // when the status is not 200.
        String path = AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).submitUrlPath;
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        // 设置超时时间为3分钟
        conn.setReadTimeout(180000);
        conn.setConnectTimeout(5 * 1000);

        String jid = LoginPrefs.getUserId(context);
        String schoolId = LoginPrefs.getSchoolId(context);
        String courseId = record.getFolderBean().getCourseId();
        String resName = record.getName();
        String fileName = FileUtil2.getFileName(record.getPath());
        // Tells the server how many pieces to expect under uploadPath.
        String filePartNum = String.valueOf(record.getTotalNum());
        String fileMD5 = record.getMd5();

        // Integer division drops the remainder: a duration of 95,400 is sent as "95".
        String mp4Time = String.valueOf(record.getDuration() / 1000);
        String upSource = String.valueOf(1);
        String appResType = String.valueOf(1);

        // Must equal the uploadPath used by every uploadPart call for this record.
        String uploadPath = schoolId + "/" + jid + "_" + record.getMd5();

        String timeSign = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("jid", jid);
        params.put("schoolId", schoolId);
        params.put("courseId", courseId);
        params.put("resName", resName);
        params.put("fileName", fileName);
        params.put("filePartNum", filePartNum);
        params.put("fileMD5", fileMD5);
        params.put("mp4Time", mp4Time);
        params.put("upSource", upSource);
        params.put("appResType", appResType);
        params.put("uploadPath", uploadPath);
        params.put("time", timeSign);
        // As in uploadPart, the signature covers every other parameter because it is computed
        // before "sign" is added.
        params.put("sign", SignUtils.sign(AppConfig.getApiUrls(context).submitSignKey, params));
        // 组织数据
        StringBuilder data = new StringBuilder();
        // Keys and values are UTF-8 urlencoded and joined with &, in HashMap iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (data.length() != 0)
                data.append("&");
            data.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        String newData = data.toString();
        Logger.logHttp(url + ":" + newData);
        conn.setRequestProperty("Connection", "keep-alive");
        // 设置数据类型
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // 设置数据长度
        conn.setRequestProperty("Content-Length", String.valueOf(newData.getBytes().length));
        // 模拟火狐浏览器
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
        // 用于写入数据
        conn.setDoOutput(true);
        //用于读取数据
        conn.setDoInput(true);
        // Opening the stream connects, so every header above has to be set first. Content-Length
        // was measured with the same getBytes() conversion that is written here, so both count the
        // same bytes.
        OutputStream os = conn.getOutputStream();
        try {
        // 写入数据
        os.write(newData.getBytes());
        os.flush();
        if (conn.getResponseCode() == 200) {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            try {
            while ((len = in.read(b)) != -1) {
                bout.write(b, 0, len);
            }
            } finally {
            in.close();
            }
            bout.close();
            // The body is decoded with the platform default charset.
            return new String(bout.toByteArray());
        }
        // Any status other than 200 yields null; the stream and connection are still closed by the
        // finally block.
        return null;
        } finally {
            os.close();
            conn.disconnect();
        }
    }
}
