/*
 * Declares the storage contract the SDK code reads and writes through. It covers configuration and
 * feature flags, identifiers and tokens, session timing, and stored events, campaigns, batches and
 * triggers. It also includes builders that turn stored state into JSON request payloads.
 * Implementations decide how each value is kept; this interface fixes only the names, arguments
 * and checked exceptions.
 */
package app.storage;

import config.RemoteConfig;

import connectivity.ConnectivityCallbacks;

import com.moengage.core.exceptions.InvalidEncryptionKeyException;

import engine.BatchData;

import entity.StoredBatch;
import entity.StoredCampaign;
import entity.StoredEntry;
import entity.StoredEvent;

import model.DeviceInfo;
import app.model.SdkInstance;
import model.TriggerData;

import request.BaseRequest;

import session.SessionData;

import state.AttributeState;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public interface StorageAccess {
      RemoteConfig getRemoteConfig();

   void saveTrigger(TriggerData trigger);

   /**
    * Returns a raw List, so the element type is not fixed here and callers cast what they read.
    */
   List getCampaigns();

   boolean isSendingEnabled();

   String getAccountId();

   void flush();

   long getLastUpdate();

   boolean isOptedOut();

   void setBackupEnabled(boolean enabled);

   int getStatus();

   String getAppId();

   boolean isInitialised();

   void setVersion(int version);

   void setAppVersion(String appVersion);

   void setToken(String token);

   void saveState(AttributeState state);

   String getUserId();

   void close();

   long getSessionStart();

   void clearAll();

   void saveCampaign(StoredEntry entry);

   void setStatus(int status);

    /**
     * Raw Set, paired with saveKeys; element type is left to the implementation.
     */
    Set getKeys();

   void resetSession();

   void setDebug(boolean debug);

   String getPushToken();

    /**
     * Declares both InvalidEncryptionKeyException and JSONException, so callers handle a bad key
     * separately from malformed JSON.
     */
    BaseRequest getEncryptedKey() throws InvalidEncryptionKeyException, JSONException;

   boolean isEnabled();

   void setUniqueId(String uniqueId);

   void setLastSync(long time);

   boolean isInAppEnabled();

    StoredEntry findEvent(String key);

    SessionData getSession();

    TriggerData getTrigger(String id);

   List getEvents();

   long getTotalEvents();

   int removeEvent(StoredEvent event);

   boolean isDebug();

   long removeEvents(List events);

   long insertEvent(StoredEvent event);

    DeviceInfo getDeviceInfo();

    AttributeState getAttributes();

   void setSessionTime(long time);

   void updateEvent(StoredEntry entry);

   void clearData();

   int getCount();

   void reset();

   String getInstanceId();

    BatchData getBatchInfo() throws JSONException;

   /**
    * Builds a request body from the remote config, connectivity callbacks and SDK instance passed
    * in, rather than from stored state alone; JSON errors propagate to the caller.
    */
   JSONObject buildRequest(RemoteConfig config, ConnectivityCallbacks callbacks, SdkInstance sdkInstance) throws JSONException;

   void clearTriggers();

   int countEvents(StoredEvent event);

    ConnectivityCallbacks getDeviceData();

   long insertCampaign(StoredCampaign campaign);

    void saveKeys(Set keys);

   String getName();

   void clearCache();

    JSONObject buildPayload(SdkInstance sdkInstance) throws JSONException;

   long insertBatch(StoredBatch batch);
}
