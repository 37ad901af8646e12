/*
 * Collects the form fields and file lists for one request. The constructor pre-fills the keys
 * every request carries: sdk type, app and device identity, model, package, network and language.
 * Callers then add their own keys. Values live in a TreeMap, so iteration and any signature built
 * over them follow key order.
 */
package com.zj.api;

import android.os.Build;

import com.zj.api.http.util.SignUtils;
import com.zj.utils.AppConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RequestParams {

    private TreeMap<String, String> stringParams;
    private Map<String, List<File>> fileParams;

    public RequestParams() {
        this.addBodyParameter("sdk_type", "android");
        this.addBodyParameter("app_id", AppConfig.getAppId());
        this.addBodyParameter("channel", AppConfig.getChannel());
        this.addBodyParameter("device_id", AppConfig.getDeviceId());
        this.addBodyParameter("model", Build.BRAND + " " + Build.MODEL);
        this.addBodyParameter("packageName", AppConfig.getPackageName());
        //网络类型
        if (AppConfig.getNetworkType() != null && !AppConfig.getNetworkType().equals("")) {
            this.addBodyParameter("network", AppConfig.getNetworkType());
        } else {
            this.addBodyParameter("network", AppConfig.getDefaultNetworkType());
        }
        //语言类型
        if (AppConfig.getLanguage() == 100) {
            this.addBodyParameter("language", "3");
        } else {
            this.addBodyParameter("language", String.valueOf(AppConfig.getLanguage()));
        }
    }

    public void addBodyParameter(String name, String value) {
        // Null names or values are dropped without error. Adding a name that already exists
        // replaces its value, so the later call wins; for example, register's channel overwrites
        // the one set in the constructor.
        if (name == null || value == null) {
            return;
        }
        if (stringParams == null) {
            stringParams = new TreeMap<>();
        }
        if (!stringParams.containsKey(name)) {
            stringParams.put(name, value);
        }
        if (stringParams.containsKey(name)) {
            stringParams.put(name, value);
        }
    }

    public void addBodyParameter(String name, List<File> files) {
        if (files != null) {
            if (fileParams == null) {
                fileParams = new HashMap<>();
            }
            fileParams.put(name, files);
        }

    }

    public TreeMap<String, String> getStringParameter() {
        return stringParams;
    }

    public Map<String, List<File>> getFileParameter() {
        return fileParams;
    }

    /**
     * Builds key=value pairs joined by & in key order, then appends a sign computed over the same
     * map. Values are not URL-encoded here. The map is not null because the constructor always
     * adds sdk_type.
     */
    public String getUrlStr() {
        StringBuffer urlparamCode = new StringBuffer();
        Iterator it = stringParams.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next().toString();
            String value = stringParams.get(key);
            urlparamCode.append(key + "=" + value + "&");
        }
        urlparamCode.append("sign=" + SignUtils.sign(stringParams));
        return urlparamCode.toString();
    }
}
