/*
 * initializeSession sends a GET to the server's session path with the package name as query
 * parameter; the answer arrives on an HttpCaller worker thread. A 200 answer is parsed, its known
 * Config keys are stored and each listener gets onSessionInit; another status, a bad body or a bad
 * server URL gives onFailure instead. Settings must be opened first, as both URL and storage come
 * from it.
 */
package com.talrator.mysdk.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.net.HttpCaller;
import com.talrator.mysdk.core.net.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the session: asks the SDK server for the settings of this session, stores the
 * {@link Config} values of its answer and then tells the listeners.
 */
public enum SessionInitManager {
    INSTANCE;

    private static final Logger logger = Logger.getLogger(SessionInitManager.class);

    public interface SessionInitListener {
        void onSessionInit();

        void onFailure();
    }

    private final List<SessionInitListener> listeners = new CopyOnWriteArrayList<>();

    public void registerSessionInitListener(SessionInitListener listener) {
        listeners.add(listener);
    }

    public void unregisterSessionInitListener(SessionInitListener listener) {
        listeners.remove(listener);
    }

    public void initializeSession(Context context) {
        try {
            // The path is resolved against the stored base URL, so a base not ending in a slash
            // loses its last path segment.
            new HttpCaller.Builder(Settings.INSTANCE.getServerUrl("session?package=" + context.getPackageName()))
                    .withHttpResponseListener(new HttpCaller.HttpResponseListener() {
                        @Override
                        public void onHttpResponse(HttpResponse httpResponse) {
                            if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                                try {
                                    store(new JSONObject(httpResponse.getBody()));
                                    for (SessionInitListener listener : listeners) {
                                        listener.onSessionInit();
                                    }
                                    return;
                                } catch (JSONException | RuntimeException e) {
                                    logger.e("MySDK_Common", "Bad session answer: " + e);
                                }
                            } else {
                                logger.e("MySDK_Common", "Session request failed: " + httpResponse.getStatusCode() + " " + httpResponse.getMessage());
                            }
                            notifyFailure();
                        }
                    }).build().makeRequest();
        } catch (MalformedURLException e) {
            logger.e("MySDK_Common", "No SDK server URL: " + e);
            notifyFailure();
        }
    }

    private void store(JSONObject answer) throws JSONException {
        SharedPreferences.Editor editor = Settings.INSTANCE.getPrefs().edit();
        for (Config config : Config.values()) {
            // Keys absent from the answer keep their stored value; keys no Config entry names are
            // ignored.
            if (answer.has(config.key())) {
                config.put(editor, answer.get(config.key()));
            }
        }
        // apply updates the in-memory preferences at once and writes to disk later, so listeners
        // notified next already read the new values.
        editor.apply();
    }

    private void notifyFailure() {
        for (SessionInitListener listener : listeners) {
            listener.onFailure();
        }
    }
}
