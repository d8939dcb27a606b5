/*
 * Loads the channel config once, in the constructor, and hands each block to the subclass's read
 * hook. The getters then return the parsed values without reading the file again. Construction
 * either fills every field or throws.
 */
package com.fennolor.sdk.core.config;

import android.content.Context;

import com.fennolor.sdk.core.param.Param;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the channel config shipped in the app's assets, CONFIG_FILE:
 * <pre>
 * {
 *   "childId": 1,              // sub-channel id (int), see getSubChannelID
 *   "init":  { "appId": "..." }, // handed to readChannelInitParams
 *   "login": { ... },           // handed to readChannelLoginParams
 *   "pay":   { ... }            // handed to readChannelPayParams
 * }
 * </pre>
 * A missing file, bad JSON or a block the channel cannot read throws IllegalStateException.
 */
public abstract class ConfigReader {
    public static final String CONFIG_FILE = "unisdk_config.json";

    private int subChannelID;
    private Map<String, Param> initParams;
    private Map<String, Param> loginParams;
    private Map<String, Param> payParams;

    /**
     * The hooks are called from this constructor, so they run before the subclass's field
     * initialisers and constructor body and must not rely on subclass fields.
     */
    public ConfigReader(Context context) {
        try {
            JSONObject config = new JSONObject(readAsset(context, CONFIG_FILE));
            // getInt throws JSONException when childId is missing or not a number, and that is
            // turned into the IllegalStateException below.
            subChannelID = config.getInt("childId");
            initParams = readChannelInitParams(config.getJSONObject("init"));
            loginParams = readChannelLoginParams(config.getJSONObject("login"));
            payParams = readChannelPayParams(config.getJSONObject("pay"));
        } catch (IOException | JSONException e) {
            // The original exception is kept as the cause.
            throw new IllegalStateException("cannot read " + CONFIG_FILE + ": " + e.getMessage(), e);
        }
    }

    /**
     * All bytes are collected before decoding, so a multi-byte UTF-8 character split across two
     * 4096-byte reads still decodes correctly.
     */
    private static String readAsset(Context context, String fileName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
    }

    /**
     * A hook may throw JSONException for a block it cannot read, and the constructor turns that
     * into IllegalStateException.
     */
    protected abstract Map<String, Param> readChannelInitParams(JSONObject _paramInfo) throws JSONException;

    protected abstract Map<String, Param> readChannelLoginParams(JSONObject _paramInfo) throws JSONException;

    protected abstract Map<String, Param> readChannelPayParams(JSONObject _paramInfo) throws JSONException;

    public int getSubChannelID() {
        return subChannelID;
    }

    /**
     * Returns whatever readChannelInitParams returned; this class adds no null check.
     */
    public Map<String, Param> getInitParams() {
        return initParams;
    }

    public Map<String, Param> getLoginParams() {
        return loginParams;
    }

    public Map<String, Param> getPayParams() {
        return payParams;
    }
}
