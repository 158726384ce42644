/*
 * Runs the long-lived Android service that owns the server session and turns start intents, binder
 * calls and transport events into server actions. Outgoing actions go through sendAction, where
 * per-action handlers may intercept them before the session queues them. Incoming replies arrive
 * in handleResponse, handleResponseWithBody or handleServerResponse, which match them to queued
 * actions, filter them, run handlers, update the DataManager and notify bound clients. Reconnect
 * timing is shared through lastReconnectTime and the ConnectionHandler. Push-token state is also
 * kept here, and setOnline(false) clears it so the token is sent again after coming back online.
 */
package com.zenbefen.android.communication;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ResponseWithProjectId;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.AddPushAction;
import com.zenbefen.android.model.protocol.action.LogoutAction;
import com.zenbefen.android.model.protocol.action.user.LoginPartnerAction;
import com.zenbefen.android.model.protocol.action.user.LoginViaInviteAction;
import com.zenbefen.android.model.protocol.action.user.PingAction;
import com.zenbefen.android.model.protocol.action.user.RegisterAction;
import com.zenbefen.android.model.protocol.action.user.RegisterPartnerAction;
import com.zenbefen.android.model.protocol.action.user.ResetPasswordAction;
import com.zenbefen.android.model.protocol.response.app.ConnectRedirectResponse;

import g9.ActionQueue;
import g9.SessionManager;

import h8.ZenbefenApplication;
import h8.PushTokenProvider;
import h8.R;

import h9.ServerSession;

import i9.DataManager;
import i9.WelteRaWorker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import j8.ClientListener;

import k1.LocalBroadcastHelper;

import k8.ActionHandler;
import k8.ActionHandlerRegistry;

import app.util2.DeviceUtils;
import k9.ResponseCodes;

import n9.ConnectionHelper;
import n9.HostConfig;

import org.slf4j.Logger;

import v8.ResponseDispatcher;

import z4.AppLogger;

/**
 * Started with the action strings built by the static factories below; the extra keys written
 * there must match the keys read in onStartCommand.
 */
public final class CommunicationService extends Service {

    /**
     * Created in onCreate. Each accepted server response is applied to it, and stopAll clears it.
     */
    public DataManager dataManager;

    public ZenbefenApplication app;

    /**
     * The session that queues and sends actions to the server.
     */
    private SessionManager session;

    /**
     * Thread that dispatches responses.
     */
    private ResponseDispatcher responseThread;

    /**
     * Handler for connection and reconnection scheduling.
     */
    private ConnectionHandler connectionHandler;

    /**
     * Handlers applied on actions sent to and responses received from the server.
     */
    private ActionHandlerRegistry handlerRegistry;

    /**
     * Read from the application in onCreate and passed into the register, invite-login and
     * reset-start actions.
     */
    private String appId;

    /**
     * Stays null unless wake locks are enabled and WAKE_LOCK is granted, so acquireWakeLock and
     * releaseWakeLock do nothing in that case.
     */
    private PowerManager.WakeLock wakeLock;

    //Monitors the network state of the device.
    private ConnectionHelper.ConnectionState networkMonitor;

    /**
     * Named logger used for the debug traces of the send, receive and reconnect paths.
     */
    private final Logger logger = AppLogger.getLoggerFactory().getLogger("CommunicationService");

    /**
     * Listens on the local broadcast channel registered in onCreate for push-token refreshes and
     * hands any non-null token to setPushToken.
     */
    private final BroadcastReceiver pushTokenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zenbefen.android.service.PUSH_TOKEN_REFRESH".equals(action)) {
                final String pushToken = intent.getStringExtra("token");
                if (pushToken == null) {
                    return;
                }

                setPushToken(pushToken);
            }
        }
    };

    /**
     * One instance is shared with the application in onCreate and handed to the session by each
     * initSession call.
     */
    private final HostConfig hostConfig = new HostConfig();

    /**
     * Binder returned from onBind. Client notifications for responses, events, activity state and
     * logout go through its listeners.
     */
    private final ClientBinder clientBinder = new ClientBinder(this);

    /**
     * Token currently held. While it is null, refreshPushToken asks the provider for a token
     * instead of sending one.
     */
    protected String pushToken;
    /**
     * Last token sent in an AddPushAction. It keeps refreshPushToken from sending the same token
     * twice.
     */
    protected String sentPushToken;
    /**
     * Time of the last relogin in reconnect. The RECONNECT intent and transport events 1002/1003
     * compare against it with a 55000 ms window. Starting at 0 makes the first check see a very
     * long gap.
     */
    private long lastReconnectTime = 0;

    private final WelteRaWorker welteRaWorker = new WelteRaWorker();

    /**
     * Drops local data, the session queue and everything pending on the connection handler. Used
     * by onDestroy and by the STOP intent, which does not stop the service itself.
     */
    private void stopAll() {
        dataManager.clear();
        session.clear();
        connectionHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The password travels in the "psw" extra and the metafields map as a Serializable extra, both
     * read back in the LOGIN_VIA_INVITE branch.
     */
    public static Intent loginViaInviteIntent(Context context, String token, User user, HashMap<Integer, String> metafields) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.LOGIN_VIA_INVITE");
        intent.putExtra("email", user.login);
        intent.putExtra("token", token);
        intent.putExtra("psw", user.password);
        intent.putExtra("userMetas", metafields);
        return intent;
    }

    /**
     * The organization type is stored as its ordinal and rebuilt with values()[...], so both sides
     * depend on the enum's declaration order.
     */
    public static Intent partnerLoginViaInviteIntent(Context context, String token, User user, String name,
                                                     OrganizationType orgType, HashMap<Integer, String> orgMetafields) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.PARTNER_LOGIN_VIA_INVITE");
        intent.putExtra("email", user.login);
        intent.putExtra("token", token);
        intent.putExtra("psw", user.password);
        intent.putExtra("orgMetas", orgMetafields);
        intent.putExtra("companyName", name);
        intent.putExtra("organizationType", orgType.ordinal());
        return intent;
    }

    /**
     * Carries no password. The PARTNER_SIGN_UP branch only registers the email and organization.
     */
    public static Intent partnerSignUpIntent(Context context, String email, String name,
                                             OrganizationType orgType) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.PARTNER_SIGN_UP");
        intent.putExtra("email", email);
        intent.putExtra("companyName", name);
        intent.putExtra("organizationType", orgType.ordinal());
        return intent;
    }

    /**
     * All three extras must be non-empty, or the RESET_CONFIRM branch sends nothing.
     */
    public static Intent resetConfirmIntent(Context context, String email, String token, String newPass) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.RESET_CONFIRM");
        intent.putExtra("token", token);
        intent.putExtra("email", email);
        intent.putExtra("psw", newPass);
        return intent;
    }

    public static Intent resetStartIntent(Context context, String email) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.RESET_START");
        intent.putExtra("email", email);
        return intent;
    }

    public static Intent resetVerifyIntent(Context context, String token) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.RESET_VERIFY");
        intent.putExtra("token", token);
        return intent;
    }

    public static Intent signUpIntent(Context context, String email) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.setAction("com.zenbefen.android.service.SIGN_UP");
        intent.putExtra("email", email);
        return intent;
    }

    /**
     * Returns true when the caller should drop the response instead of dispatching it. Logout and
     * ping replies are always swallowed. A logout with code 200 also stops the service. Codes 8
     * and 11 are logged and swallowed for any action, including a null one, which the log shows as
     * "NONE".
     */
    private boolean filterResponse(short errorCode, int messageId, ServerAction action) {
        if (action instanceof LogoutAction) {
            if (errorCode == 200) {
                stopSelf();
            }
            return true; //eat on all logout events
        }

        //eat ping responses
        if (action instanceof PingAction) {
            return true;
        }

        //for some codes we eat all the errors
        if (errorCode == 8 || errorCode == 11) {
            logger.error("ILLEGAL_COMMAND: messageId = {}, responseCode = {}, action={}",
                    messageId, errorCode, action == null ? "NONE" : String.valueOf(action.getActionId()));
            return true;
        }
        return false;
    }

    /**
     * Reconnects to the server and logs in again.
     */
    private void reconnect(boolean force) {
        // Relogs the current user. Nothing happens while no user is logged in.
        User user = ((ZenbefenApplication) getApplication()).getUser();
        if (user.isNotLogged()) {
            return;
        }

        //if no network just put into delay
        if (!DeviceUtils.isNetworkConnected(this)) {
            // With no network, clients get event 2003 and another attempt is scheduled 10 s later,
            // so this method retries itself until the network returns.
            logger.debug("reconnect: delayed");
            AppLogger.logState(logger);
            clientBinder.notifyEvent(session.getTransportId(), 0, 2003);
            connectionHandler.reconnectDelayed(10000L);
            return;
        }

        // With force set, clients also get event 1004 after the connection is requested.
        connectionHandler.connectNow();

        if (force) {
            clientBinder.notifyEvent(session.getTransportId(), 0, 1004);
        }

        logger.debug("reconnect: relogin");
        // Stamped before the login is sent, so the 55 s windows in onStartCommand and
        // onTransportEvent measure from this attempt.
        lastReconnectTime = System.currentTimeMillis();

        // The session gets fresh user data before its login action is built. The login goes
        // through sendAction, so a registered handler can intercept it like any other action.
        session.setUser(user); //updating user data
        sendAction(session.getLoginAction());
    }

    /**
     * Loads the bundled host configuration from resources only when the version recorded for the
     * user's host is below 2, then hands the shared config to the session.
     */
    private void initSession() {
        HostConfig hostConfig = this.hostConfig;
        if (hostConfig.getVersion(app.getUser().host) < 2) {
            hostConfig.load(getResources());
        }
        session.setHostConfig(hostConfig);
    }

    /**
     * A delay of zero or less sends at once on the caller's thread. Otherwise the connection
     * handler sends it later. For example, sendActionSoon passes 200 ms.
     */
    public void sendActionDelayed(ServerAction action, long ms) {
        if (ms <= 0) {
            sendAction(action);
        } else {
            connectionHandler.sendDelayed(action, ms);
        }
    }

    public void sendActionSoon(ServerAction action) {
        sendActionDelayed(action, 200);
    }

    /**
     * Marks the state of application (online or offline).
     *
     * @param online online or offline
     */
    public void setOnline(boolean online) {
        // Going offline also forgets both push tokens, so the next refreshPushToken after
        // reconnecting requests and sends a token again, and a reconnect is scheduled in 10 s.
        app.setOnline(online);
        connectionHandler.setOnline(online);
        if (online) {
            connectionHandler.connectNow();
        } else {
            pushToken = null;
            sentPushToken = null;
            connectionHandler.reconnectDelayed(10000L);
        }
    }

    public void setMode(int mode) {
        session.setMode(mode);
    }

    /**
     * Acquires without a timeout, and only when not already held, so repeated calls do not stack
     * holds. releaseWakeLock undoes it.
     */
    @SuppressLint("WakelockTimeout")
    public void acquireWakeLock() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public ConnectionHandler getConnectionHandler() {
        return connectionHandler;
    }

    /**
     * Handles a bare response. Without a session the action stays null and the action id stays at
     * the default 99. Every branch releases the response once, and the filtered and code-18
     * branches also remove the queued action.
     */
    void handleResponse(int transportId, Response response) {
        final int messageId = response.getMessageId();
        final short errorCode = response.getResponseCode();
        logger.debug("handleResponse: messageId={} responseCode={}", messageId, ResponseCodes.getName(errorCode));

        short actionId = 99;
        ServerAction action = null;

        ActionQueue actionQueue = session;
        if (actionQueue != null) {
            actionId = actionQueue.getOverrideActionId(messageId);
            action = actionQueue.getAction(messageId);
        }

        logger.debug("handleResponse: transportId={} serverAction={}", transportId, action);

        //filtering right away on message id only
        if (filterResponse(errorCode, messageId, action)) {
            if (actionQueue != null) {
                actionQueue.removeAction(messageId);
            }
            response.release();
        } else if (errorCode == 18 && response instanceof ResponseWithProjectId) {
            ServerResponse serverResponse = ServerResponse.obtain(messageId, errorCode);
            clientBinder.notifyResponse(serverResponse);
            response.release();
            if (actionQueue != null) {
                actionQueue.removeAction(messageId);
            }
        } else {
            responseThread.dispatch(transportId, actionId, response, action);
            response.release();
        }
    }

    /**
     * Responses with a body go straight to the dispatcher. The override id defaults to 0 when
     * there is no session, and the queued action is looked up but not removed.
     */
    void handleResponseWithBody(int transportId, ResponseWithBody<?> response) {
        ActionQueue actionQueue = this.session;
        int id = response.getMessageId();
        short overrideId = actionQueue == null ? 0 : actionQueue.getOverrideActionId(id);
        logger.debug("handleResponseWithBody messageId = {}, overrideActionId = {}, value = {}",
                id, overrideId, response.getBodyAsString());
        responseThread.dispatchBody(transportId, overrideId, response, actionQueue == null ? null : actionQueue.getAction(id));
    }

    /**
     * Matches a parsed response to its action, lets the action's handler rewrite it, filters it,
     * applies it to local data and tells clients.
     */
    public void handleServerResponse(int transportId, ServerResponse serverResponse) {
        logger.debug("handleServerResponse: transportId={} serverResponse={}", transportId, serverResponse);

        final int messageId = serverResponse.getMessageId();
        final short actionId = serverResponse.getActionId();

        ActionQueue actionQueue = session;
        ServerAction action = null;
        if (actionQueue != null) {
            // Action id 99 means the reply is matched by message id alone and removes the action.
            // Any other id looks the action up by id and message id.
            action = actionId == 99 ? actionQueue.removeAction(messageId)
                    : actionQueue.getActionById(actionId, messageId);
        }

        logger.debug("handleServerResponse: serverAction={}", action);

        ActionHandler handler = handlerRegistry.get(actionId);
        if (handler != null) {
            logger.debug("handleServerResponse: handler");
            // A handler may return a different response. The original is released right away and
            // the replacement carries on down the pipeline.
            ServerResponse postResponse = handler.handle(serverResponse, action, this);
            if (postResponse != serverResponse) {
                serverResponse.release();
                serverResponse = postResponse;
            }
        }

        logger.debug("handleServerResponse: postResponse={}", serverResponse);

        // Redirect responses end here after their handler has run. They never reach local data or
        // clients.
        if (serverResponse instanceof ConnectRedirectResponse) {
            serverResponse.release();
            return;
        }

        if (serverResponse instanceof ErrorServerResponse) {
            //filtering errors again
            if (filterResponse(serverResponse.getCode(), messageId, action)) {
                serverResponse.release();
                return;
            }
        }

        if (welteRaWorker.shouldApply(actionId)) {
            logger.debug("handleServerResponse: welteRaWorker apply");
            welteRaWorker.apply(this, serverResponse, action);
        }

        //updating here and handling response
        if (serverResponse instanceof CombinedResponse) {
            CombinedResponse combinedResponse = (CombinedResponse) serverResponse;
            for (ServerResponse response : combinedResponse.getResponses()) {
                dataManager.update(response, action);
                clientBinder.notifyResponse(response);
            }
        } else {
            dataManager.update(serverResponse, action);
            clientBinder.notifyResponse(serverResponse);
        }

        serverResponse.release();
    }

    /**
     * Binding starts the session if it is not running yet and always hands back the same binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        //start the session if it is not running yet
        if (!session.initialized) {
            session.start();
        }
        return clientBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The creation order matters here. The handler registry and host config are shared with
        // the application first. The connection handler must exist before the dispatcher and
        // observer use it. The session needs the observer and the user, and initSession needs the
        // session.
        app = (ZenbefenApplication) getApplication();
        appId = app.getAppId();
        app.setHostConfig(hostConfig);

        handlerRegistry = new ActionHandlerRegistry();
        app.setHandlerRegistry(handlerRegistry);

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am != null) {
            am.isLowRamDevice();
        }

        dataManager = new DataManager(this);

        connectionHandler = new ConnectionHandler(this);

        responseThread = new ResponseDispatcher();
        responseThread.setConnectionHandler(connectionHandler);
        responseThread.start();

        ConnectionObserver connectionObserver = new ConnectionObserver();
        // The same observer is passed into the ServerSession below, linking session transport
        // events to the connection handler.
        connectionObserver.attach(connectionHandler);

        // Network changes are passed to the connection handler as state 0 for disconnected and 1
        // for connected.
        networkMonitor = ConnectionHelper.monitor(this, new ConnectionHelper.Listener() {

            @Override
            public void onDisconnected() {
                logger.debug("NetworkStateCompat.onDisconnected");
                connectionHandler.setNetworkState(0);
            }

            @Override
            public void onConnected() {
                logger.debug("NetworkStateCompat.onConnected");
                connectionHandler.setNetworkState(1);
            }
        });

        IntentFilter pushRefreshFilter = new IntentFilter("com.zenbefen.android.service.PUSH_TOKEN_REFRESH");
        LocalBroadcastHelper.getInstance(this)
                .registerReceiver(pushTokenReceiver, pushRefreshFilter);

        // The session gets its own copy of the application's user.
        User user = new User(app.getUser());
        session = new ServerSession(0, user, appId, connectionObserver);
        session.setMode(app.settings.getMode());
        initSession();

        // Both the app setting and the granted permission are required. Otherwise wakeLock stays
        // null.
        if (app.isWakeLockEnabled() &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK)
                        == PackageManager.PERMISSION_GRANTED) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getString(R.string.app_name));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown releases queues, the wake lock and both listeners, marks the app offline,
        // releases it, and then stops the dispatcher thread.
        super.onDestroy();

        //no more to process
        stopAll();

        releaseWakeLock();

        networkMonitor.unregister(this);
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(pushTokenReceiver);

        app.setOnline(false);
        app.release();

        responseThread.quit();
    }

    /**
     * onUnbind returns true, so a later bind lands here and starts the session again if needed.
     */
    @Override
    public void onRebind(Intent intent) {
        //start the session if it is not running yet
        if (!session.initialized) {
            session.start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int arg1, int startId) {
        // START_STICKY is returned for every intent, including null ones, so the system restarts
        // the service after it is killed.
        super.onStartCommand(intent, arg1, startId);

        if (intent == null) {
            return START_STICKY;
        }

        final String action = intent.getAction();
        if (action == null) {
            return START_STICKY;
        }

        switch (action) {
            case "com.zenbefen.android.service.RECONNECT": {
                // An initialized session needs no reconnect.
                if (session.initialized) {
                    break;
                }
                // Example: with the network up and the last relogin 30 s ago, the reconnect is
                // deferred by 10 s. If the last relogin was more than 55 s ago, or there is no
                // network, a forced relogin runs at once.
                if (DeviceUtils.isNetworkConnected(this) && (System.currentTimeMillis() - lastReconnectTime) <= 55000) {
                    connectionHandler.reconnectDelayed(10000L);
                } else {
                    forceReconnect();
                }
            }
            break;
            case "com.zenbefen.android.service.LOGIN": {
                //reconnecting causes a relogin
                reconnect(false);
            }
            break;
            case "com.zenbefen.android.service.SIGN_UP": {
                String email = intent.getStringExtra("email");
                initSession();
                // Each sign-up or invite path reloads the host config and gives the session the
                // current user before sending, so the request uses up-to-date host settings.
                session.setUser(app.getUser());
                sendAction(new RegisterAction(email, appId));
            }
            break;
            case "com.zenbefen.android.service.LOGIN_VIA_INVITE": {
                String email = intent.getStringExtra("email");
                String token = intent.getStringExtra("token");
                String psw = intent.getStringExtra("psw");
                Serializable meta = intent.getSerializableExtra("userMetas");
                @SuppressWarnings("unchecked")
                HashMap<Integer, String> userMetas = (HashMap<Integer, String>) meta;
                initSession();
                session.setUser(app.getUser());
                sendAction(new LoginViaInviteAction(token, email, psw, appId, userMetas));
            }
            break;
            case "com.zenbefen.android.service.PARTNER_SIGN_UP": {
                String email = intent.getStringExtra("email");
                final String orgName = intent.getStringExtra("companyName");
                // The ordinal is decoded back to the enum, with 0 as the default when the extra is
                // missing.
                final OrganizationType orgType = OrganizationType.values()[intent.getIntExtra("organizationType", 0)];

                initSession();
                session.setUser(new User(app.getUser()));

                sendAction(new RegisterPartnerAction(email, orgName, orgType));
            }
            break;
            case "com.zenbefen.android.service.PARTNER_LOGIN_VIA_INVITE": {
                String token = intent.getStringExtra("token");
                final String name = intent.getStringExtra("companyName");
                final OrganizationType orgType = OrganizationType.values()[intent.getIntExtra("organizationType", 0)];
                final String psw = intent.getStringExtra("psw");
                @SuppressWarnings("unchecked")
                HashMap<Integer, String> orgMetas = (HashMap<Integer, String>) intent.getSerializableExtra("orgMetas");
                initSession();
                session.setUser(app.getUser());
                sendAction(new LoginPartnerAction(token, psw, name, orgType, orgMetas));
            }
            break;
            case "com.zenbefen.android.service.RESET_START": {
                String email = intent.getStringExtra("email");
                // Each reset step is sent only when its required extras are non-empty. Otherwise
                // the intent is silently ignored.
                if (!TextUtils.isEmpty(email)) {
                    sendAction(ResetPasswordAction.start(email, appId));
                }
            }
            break;
            case "com.zenbefen.android.service.RESET_VERIFY": {
                String token = intent.getStringExtra("token");
                if (!TextUtils.isEmpty(token)) {
                    sendAction(ResetPasswordAction.verify(token));
                }
            }
            break;
            case "com.zenbefen.android.service.RESET_CONFIRM": {
                String email = intent.getStringExtra("email");
                String token = intent.getStringExtra("token");
                String psw = intent.getStringExtra("psw");
                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(token)
                        && !TextUtils.isEmpty(psw)) {
                    sendAction(ResetPasswordAction.reset(token, email, psw));
                }
            }
            break;
            case "com.zenbefen.android.service.DISCONNECT": {
                // Forgets the session's user and clears its queue, but leaves the service and
                // local data in place.
                session.resetUser(null);
                session.clear();
            }
            break;
            case "com.zenbefen.android.service.STOP": {
                stopAll();
            }
            break;
            case "com.zenbefen.android.service.SEND": {
                // Nothing is sent while the session cannot send, and the intent's actions are then
                // dropped. Otherwise the single "action" extra and the "actions" list are both
                // sent when present.
                if (session.canSend()) {
                    ServerAction serverAction = intent.getParcelableExtra("action");
                    if (serverAction != null) {
                        sendAction(serverAction);
                    }
                    ArrayList<ServerAction> actions = intent.getParcelableArrayListExtra("actions");
                    if (actions != null) {
                        for (ServerAction sAction : actions) {
                            sendAction(sAction);
                        }
                    }
                }
            }
            break;
        }

        return START_STICKY;
    }

    /**
     * Stops the service when the last client unbinds. Returning true asks for onRebind on a later
     * bind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        stopSelf();
        return true;
    }

    /**
     * Only transport type 1 triggers a forced relogin, and only while the session is not
     * initialized.
     */
    void onTransportConnected(int eventTransportId) {
        if (eventTransportId == 1
                && !session.initialized) {
            forceReconnect();
        }
    }

    void setActive(boolean active) {
        clientBinder.setActive(active);
    }

    @SuppressLint("SwitchIntDef")
    protected void onTransportEvent(int transportId, int eventTransportId, int eventType) {
        logger.debug("onTransportEvent transportId={} transportType={} code={}", transportId, eventTransportId, eventType);

        // Events 1001/1005 always schedule a retry in 10 s but reach clients only while the
        // session is offline. Events 1002/1003 retry at once only with a network and more than 55
        // s since the last relogin. For example, a relogin 60 s ago gives reconnectDelayed(0),
        // while 30 s ago notifies clients and waits 10 s. Other events are simply forwarded.
        switch (eventType) {
            case 1001:
            case 1005: {
                if (!session.isOnline()) {
                    clientBinder.notifyEvent(transportId, eventTransportId, eventType);
                }
                connectionHandler.reconnectDelayed(10000L);
            }
            break;
            case 1002:
            case 1003: {
                if (!DeviceUtils.isNetworkConnected(this) ||
                        (System.currentTimeMillis() - lastReconnectTime) <= 55000) {
                    clientBinder.notifyEvent(transportId, eventTransportId, eventType);
                    connectionHandler.reconnectDelayed(10000L);
                } else {
                    connectionHandler.reconnectDelayed(0);
                }
            }
            break;
            default:
                clientBinder.notifyEvent(transportId, eventTransportId, eventType);
                break;
        }
    }

    void forceReconnect() {
        reconnect(true);
    }

    /**
     * The session's user is refreshed before the token login so the login uses current user data.
     */
    public void loginWithToken(String token) {
        session.setUser(app.getUser());
        session.loginWithToken(token);
    }

    /**
     * With no token held, a token is requested and handed to the connection handler. It is not
     * stored in the pushToken field. With a token, a device id is fetched first and then used to
     * register the token.
     */
    public void refreshPushToken() {
        //no push token
        if (pushToken == null) {
            app.getPushTokenProvider().requestPushToken(getBaseContext(), new PushTokenProvider.Callback() {
                @Override
                public void onFailure(Exception e) {
                    AppLogger.error("CommunicationService", "refreshPushToken - requestPushToken", e);
                }

                @Override
                public void onSuccess(String pushToken) {
                    connectionHandler.setPushToken(pushToken);
                }
            });
            return;
        }

        app.getPushTokenProvider().requestDeviceId(getBaseContext(), new PushTokenProvider.Callback() {
            @Override
            public void onFailure(Exception e) {
                AppLogger.error("CommunicationService", "refreshPushToken - requestDeviceId", e);
            }

            @Override
            public void onSuccess(String deviceId) {
                // The token is checked again inside the callback because it may have been cleared,
                // for example by setOnline(false), while the device id was being fetched.
                if (pushToken == null) {
                    return;
                }

                if (TextUtils.equals(sentPushToken, pushToken)) {
                    return;
                }

                // sentPushToken is updated only after sending, so a token is registered once until
                // it changes or is cleared.
                sendAction(new AddPushAction(deviceId, pushToken));
                sentPushToken = pushToken;
            }
        });
    }

    /**
     * Refreshes push notification device token.
     *
     * @param token  the push notification device token
     */
    protected void setPushToken(String token) {
        // A new token replaces the stored one when it is non-empty, or when nothing is stored yet.
        // For example, an empty token replaces null but never replaces "abc".
        if (pushToken == null || !TextUtils.isEmpty(token)) {
            pushToken = token;
            refreshPushToken();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Every outgoing action passes through here, so the action must not be null. A logout tells
     * listeners at once, before the server answers. A registered handler whose intercept returns
     * false stops the action from being queued.
     */
    public void sendAction(ServerAction action) {
        logger.debug("sendAction: action={}", action);

        //let's notify about logout event at once
        if (action instanceof LogoutAction) {
            for (ClientListener listener : clientBinder.listeners) {
                listener.onLogout();
            }
        }

        ActionHandler handler = handlerRegistry.get(action.getActionId());
        if (handler != null) {
            if (!handler.intercept(action, this)) {
                return;
            }
        }

        session.enqueue(action);
    }

}
