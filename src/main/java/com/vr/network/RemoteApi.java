/*
 * Client for the video server. Each static method builds a GET address from SERVER plus a path and
 * query string, runs it through a fresh HttpHelper, and turns the reply into a bean, a list or a
 * success flag. Only fetchVideoList lets network exceptions reach the caller. The other methods
 * catch them, print the stack trace, and report failure through null or false.
 */
package com.vr.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.vr.bean.VersionObject;
import com.vr.bean.VideoInfo;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoteApi {

    /**
     * Set when the class loads: the vr.server system property if present, otherwise the built-in
     * address. The paths below are appended to it unchanged.
     */
    public static String SERVER = System.getProperty("vr.server", "http://203.0.113.4:8090");
    public static String VIDEO_LIST_PATH = "/videoinfo/getvideolist";
    public static String VERSION_PATH = "/version/getversioninfo";
    public static String MESSAGE_PATH = "/message/createmessage";
    public static String VIEW_RECORD_PATH = "/ViewRecord/CreateViewRecord";
    public static String VIDEO_RECORD_PATH = "/VideoRecord/CreateVideoRecord";

    /**
     * Returns null when the request throws, when the reply is null, or when Gson cannot parse it,
     * for instance when fetch returned one of its fixed error messages.
     */
    public static VersionObject fetchVersionInfo() {
        VersionObject versionObject = null;
        String json = "";
        try {
            HttpHelper httpHelper = new HttpHelper();
            json = httpHelper.fetch(SERVER + VERSION_PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When fetch throws, json keeps its initial value, so the parse is skipped and null is
        // returned.
        if (json != "") {
            try {
                Gson gson = new Gson();
                versionObject = gson.fromJson(json, VersionObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionObject;
    }

    /**
     * For example, pageindex=2 and pagesize=10 request "?pageindex=2&pagesize=10". Returns null
     * for a null or empty reply and for any parse error, including a non-JSON message from fetch.
     * An empty JSON array gives an empty list.
     */
    public static List fetchVideoList(int pageindex, int pagesize) throws ClientProtocolException, IOException {
        List list = null;
        String json = "";

        HttpHelper httpHelper = new HttpHelper();
        json = httpHelper.fetch(SERVER + VIDEO_LIST_PATH + "?pageindex=" + pageindex + "&pagesize=" + pagesize);

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                list = new ArrayList();
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject videoJson = jsonArray.getJSONObject(i);
                        Gson gson = new Gson();
                        // Each element is turned back into text and mapped by Gson onto
                        // VideoInfo's field names.
                        VideoInfo videoInfo = gson.fromJson(videoJson.toString(), VideoInfo.class);
                        if (videoInfo != null) {
                            list.add(videoInfo);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                list = null;
            }
        }

        return list;
    }

    public static boolean createViewRecord(String starttime, String endtime, String spendtime, String telphoneinfo, String osinfo, String ext) {
        String receive = null;
        try {
            starttime = URLEncoder.encode(starttime, "UTF-8");
            endtime = URLEncoder.encode(endtime, "UTF-8");
            spendtime = URLEncoder.encode(spendtime, "UTF-8");
            telphoneinfo = URLEncoder.encode(telphoneinfo, "UTF-8");
            osinfo = URLEncoder.encode(osinfo, "UTF-8");

            HttpHelper httpHelper = new HttpHelper();
            receive = httpHelper.fetch(SERVER + VIEW_RECORD_PATH + "?StartTime=" + starttime + "&EndTime=" + endtime + "&SpendTime=" + spendtime + "&TelphoneInfo=" + telphoneinfo + "&OSInfo=" + osinfo + "&ext=" + ext);
            // This check is needed because fetch also returns non-null text for 404, 408 and 500,
            // not only for 200.
            if (httpHelper.statusCode != HttpStatus.SC_OK) receive = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True only for a 200 reply. False after an exception or on any other status, including
        // those HttpHelper answers with a fixed message.
        return receive != null;
    }

    public static boolean createVideoRecord(String title, String ext) {
        String receive = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // date carries the current local time as "yyyy-MM-dd HH:mm:ss"; its space and colons
            // are encoded next.
            String date = sdf.format(System.currentTimeMillis());
            // URLEncoder turns the space into + and each colon into %3A, so "12:30:05" becomes
            // "12%3A30%3A05".
            date = URLEncoder.encode(date, "UTF-8");
            title = URLEncoder.encode(title, "UTF-8");

            HttpHelper httpHelper = new HttpHelper();
            // The encoded current time is sent in the length parameter.
            receive = httpHelper.fetch(SERVER + VIDEO_RECORD_PATH + "?Title=" + title + "&length=" + date + "&ext=" + ext);
            if (httpHelper.statusCode != HttpStatus.SC_OK) receive = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return receive != null;
    }

    public static boolean createMessage(String title, String content) {
        String receive = "0";//“0”表示请求失败
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String date = sdf.format(System.currentTimeMillis());
            date = URLEncoder.encode(date, "UTF-8");
            content = URLEncoder.encode(content, "UTF-8");
            title = URLEncoder.encode(title, "UTF-8");

            HttpHelper httpHelper = new HttpHelper();
            // Here the encoded current time goes in ext and the message body in ContentInfo.
            receive = httpHelper.fetch(SERVER + MESSAGE_PATH + "?Title=" + title + "&ContentInfo=" + content + "&ext=" + date);
            // Mapping every non-200 reply to "0" stops the fixed error messages from fetch from
            // counting as success.
            if (httpHelper.statusCode != HttpStatus.SC_OK) receive = "0";
        } catch (Exception e) {
            e.printStackTrace();
            receive = "0";
        }

        // A 200 reply other than "0" counts as success; any other status counts as "0".
        return !"0".equals(receive);
    }
}
