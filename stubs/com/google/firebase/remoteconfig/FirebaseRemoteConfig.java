/*
 * Singleton imitating Firebase Remote Config: fetch loads local properties, activateFetched
 * promotes them, and the getters fall back to the defaults.
 */
package com.google.firebase.remoteconfig;

import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Remote Config, which needs Firebase's servers: fetch reads the remote values
 * from the properties file that the system property "remote_config_file" names
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> defaults = new HashMap<>();
    private Properties fetched;
    private Properties active = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaults(Map<String, Object> values) {
        defaults.putAll(values);
    }

    /**
     * Ignores cacheExpirationSeconds, which Firebase uses to reuse a cached fetch instead of
     * contacting its servers.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        String file = System.getProperty("remote_config_file");
        if (file == null) {
            return Tasks.forException(new IllegalStateException("remote_config_file is not set"));
        }
        try (Reader reader = new FileReader(file)) {
            Properties values = new Properties();
            values.load(reader);
            fetched = values;
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.getProperty(key);
        }
        return defaults.containsKey(key) ? String.valueOf(defaults.get(key)) : "";
    }
}
