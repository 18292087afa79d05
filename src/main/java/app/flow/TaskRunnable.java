/*
 * Runs one of many unrelated small jobs on the calling thread. The job is chosen by an integer
 * code fixed at construction, and it reads two untyped arguments that each case casts to the types
 * it needs. Most cases move work between a client-side connection, sign-in and measurement
 * components: completing a service binding, timing out a pending request, applying a connection or
 * sign-in result, delivering consent and session settings, or starting up the measurement object.
 * Other cases drain a coroutine dispatcher's queue, stop an activity through reflection, or delete
 * a Realm database's files. The caller must have stored arguments of exactly the expected types in
 * the positions each case reads; otherwise the case fails with a ClassCastException inside run().
 */
package app.flow;

import G.o_2;

import G5.C_2;
import G5.n_2;
import G5.p_2;
import G5.s_2;
import G5.z_2;

import H5.E_2;
import H5.v_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ProgressBar;

import com.google.android.gms.cloudmessaging.zzs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.internal.measurement.C4_2;
import com.google.android.gms.internal.measurement.G1_2;
import com.google.android.gms.internal.measurement.G_2;
import com.google.android.gms.internal.measurement.I_2;
import com.google.android.gms.internal.measurement.Z2_2;
import com.google.android.gms.internal.measurement.b4_2;
import com.google.android.gms.internal.measurement.l4_2;
import com.google.android.gms.internal.measurement.m4_2;
import com.google.android.gms.internal.measurement.q3_2;
import com.google.android.gms.internal.measurement.z4_2;
import com.google.android.gms.internal.measurement.zzdq;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzip;
import com.google.android.gms.measurement.internal.zziq$zza;
import com.google.android.gms.measurement.internal.zzmv;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.signin.internal.zak;
import com.lokalise.sdk.Lokalise;

import app.work.A_2;
import app.work.B_2;
import app.work.D0;
import app.work.D_2;
import app.work.J;
import app.work.J0_2;
import app.work.M0_2;
import app.work.Q_2;
import app.work.R0_2;
import app.work.T_2;
import app.work.U0_2;
import app.work.U_2;
import app.work.V_2;
import app.work.Y0_2;
import app.work.b0_2;
import app.work.f0_2;
import app.work.g0_2;
import app.work.h0_2;
import app.work.o0_2;
import app.work.p0_2;
import app.work.p1_2;
import app.work.r0_2;
import app.work.t0_2;
import app.work.t_2;
import app.work.x_2;
import app.work.z0_2;

import io.realm.H_2;
import io.realm.exceptions.RealmException;
import io.realm.internal.r;
import io.realm.log.RealmLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * A {@link Runnable} that performs one of several small tasks on its two arguments; the task
 * is selected by {@link #taskId}.
 */
public final class TaskRunnable implements Runnable {
	/** Selects the task that {@link #run()} performs. */
	public final int taskId;

	/** First argument of the task. */
	public Object firstArg;
	/** Second argument of the task. */
	public Object secondArg;

	/**
	 * Leaves both arguments null; from this form only cases that read no argument can run, unless
	 * the public argument fields are set afterwards.
	 */
	public TaskRunnable(int taskId) {
		this.taskId = taskId;
	}

	public TaskRunnable(int taskId, Object firstArg, Object secondArg) {
		this.taskId = taskId;
		this.firstArg = firstArg;
		this.secondArg = secondArg;
	}

	/** Takes the two arguments in reverse order. */
	public TaskRunnable(int taskId, Object secondArg, Object firstArg, boolean reversed) {
		this.taskId = taskId;
		this.secondArg = secondArg;
		this.firstArg = firstArg;
	}

	/**
	 * Fixes the code to 12 and stores the arguments where case 12 reads them: the referrer
	 * interface as firstArg and the connection as secondArg.
	 */
	public TaskRunnable(U_2 connection, I_2 installReferrer, ServiceConnection serviceConnection) {
		this.taskId = 12;
		this.firstArg = installReferrer;
		this.secondArg = connection;
	}

	@Override
	public final void run() {
		// Each case owns one code; codes from 29 upward, and negative ones, fall to the default
		// branch, which handles a failed Realm async transaction.
		switch (taskId) {
			// Completes a binding under the client's lock. A null binder, or a failure to wrap it,
			// fails the client through a(0, message). Otherwise the wrapper is stored, t becomes
			// 2, and an h_2 job is queued on the executor held in client.y.w. The early return
			// inside the synchronized block still releases the lock.
			case 0: {
				j_2 client = (j_2) firstArg;
				IBinder service = (IBinder) secondArg;
				synchronized (client) {
					if (service == null) {
						client.a(0, "Null service connection");
					} else {
						try {
							client.v = new W2.d_2(service);
						} catch (RemoteException e) {
							client.a(0, e.getMessage());
							return;
						}
						client.t = 2;
						((ScheduledExecutorService) client.y.w).execute(new h_2(client, 0));
					}
				}
				break;
			}
			// Handles the timeout for one request. The id comes from the request passed in, but
			// the entry is looked up again in client.x under the lock, so a request that was
			// already answered and removed is left alone. Otherwise the entry is removed, failed
			// with a timeout exception, and client.c() runs.
			case 1: {
				j_2 client = (j_2) firstArg;
				int requestId = ((k_2) secondArg).a;
				synchronized (client) {
					k_2 request = (k_2) client.x.get(requestId);
					if (request == null) {
						break;
					}
					Log.w("MessengerIpcClient", "Timing out request: " + requestId);
					client.x.remove(requestId);
					request.c(new zzs("Timed out waiting for response", null));
					client.c();
				}
				break;
			}
			// Drains work from the dispatcher. A task's exception goes to the coroutine exception
			// handler instead of ending the loop, and the loop returns as soon as q0() yields
			// null.
			case 2: {
				Runnable runnable = (Runnable) firstArg;
				int runCount = 0;
				Db.i dispatcher;
				kotlinx.coroutines.c_2 parent;
				// After every 16 tasks the worker may be handed back to the parent dispatcher.
				while (true) {
					try {
						runnable.run();
					} catch (Throwable th) {
						yb.v_2.a(EmptyCoroutineContext.INSTANCE, th);
					}
					dispatcher = (Db.i) secondArg;
					runnable = dispatcher.q0();
					if (runnable == null) {
						return;
					}
					// Saved so that, if this runnable is handed to the parent, it resumes with the
					// task just fetched rather than the one already run.
					firstArg = runnable;
					// runCount is never reset, so from the 16th task on the parent's o0() is asked
					// after every further task. For example, after 15 tasks the count is 15 and
					// the loop goes on unchecked; after 16 it reaches 16 and the check starts.
					if (++runCount < 16) {
						continue;
					}
					parent = dispatcher.v;
					if (parent.o0()) {
						break;
					}
				}
				// Hands this runnable, with firstArg already pointing at the next task, back to
				// the parent along with the dispatcher instead of running the rest on this thread.
				parent.m0(dispatcher, this);
				return;
			}
			// Applies a connection result to one API entry, found in map j under key v; if no
			// entry exists, the result is dropped. A status of 0 marks success.
			case 3: {
				o_2 clientCallbacks = (o_2) secondArg;
				p_2 api = (p_2) ((G5.e_2) clientCallbacks.y).j.get((G5.b_2) clientCallbacks.v);
				if (api != null) {
					ConnectionResult connectionResult = (ConnectionResult) firstArg;
					boolean succeeded = connectionResult.u == 0;
					if (succeeded) {
						// Setting t here pairs with case 5: whichever of the two runs second sees
						// both t and the stored accessor w, and calls client.k with them.
						clientCallbacks.t = true;
						F5.c_2 client = (F5.c_2) clientCallbacks.u;
						if (client.m()) {
							if (clientCallbacks.t) {
								H5.g_2 accountAccessor = (H5.g_2) clientCallbacks.w;
								if (accountAccessor != null) {
									client.k(accountAccessor, (Set) clientCallbacks.x);
								}
							}
						} else {
							// Clients for which m() is false connect at once, with no accessor and
							// the scopes from b(). A SecurityException disconnects the client with
							// a message and reports ConnectionResult(10) to the entry.
							try {
								client.k(null, client.b());
							} catch (SecurityException e) {
								Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
								client.c("Failed to get service from broker.");
								api.p(new ConnectionResult(10), null);
							}
						}
					} else {
						api.p(connectionResult, null);
					}
				}
				break;
			}
			// Passes the task's value to m() only when it is non-null; a RuntimeException from the
			// callback is rethrown to the thread running this job.
			case 4: {
				G5.j_2 task = (G5.j_2) firstArg;
				G5.i onSuccessCallback = (G5.i) secondArg;
				Object value = task.b;
				if (value == null) {
					onSuccessCallback.getClass();
				} else {
					try {
						onSuccessCallback.m(value);
					} catch (RuntimeException e) {
						onSuccessCallback.getClass();
						throw e;
					}
				}
				break;
			}
			// Finishes sign-in. A failed sign-in or a failed account resolution goes to
			// coordinator.k.j. On success, the binder becomes an accessor: the local interface
			// when the binder lives in this process, a proxy E_2 otherwise. coordinator.j.l() runs
			// on each path, including the early return.
			case 5: {
				zak onSignInComplete = (zak) firstArg;
				ConnectionResult signInResult = onSignInComplete.u;
				boolean succeeded = signInResult.u == 0;
				z_2 coordinator = (z_2) secondArg;
				if (succeeded) {
					zav resolveAccountResult = onSignInComplete.v;
					v_2.j(resolveAccountResult);
					ConnectionResult resolveResult = resolveAccountResult.v;
					if (resolveResult.u != 0) {
						String valueOf = String.valueOf(resolveResult);
						Exception exception = new Exception();
						Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(valueOf), exception);
						coordinator.k.j(resolveResult);
						coordinator.j.l();
						return;
					}
					o_2 clientCallbacks = coordinator.k;
					IBinder binder = resolveAccountResult.u;
					H5.g_2 accountAccessor;
					if (binder == null) {
						accountAccessor = null;
					} else {
						int accessorStub = H5.a_2.e;
						IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
						if (localInterface instanceof H5.g_2) {
							accountAccessor = (H5.g_2) localInterface;
						} else {
							accountAccessor = new E_2(binder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
						}
					}
					clientCallbacks.getClass();
					Set scopes;
					// Needs both the accessor and coordinator.h to be non-null; otherwise the
					// callbacks get ConnectionResult(4) instead. The accessor and scopes are
					// stored so that case 3 can use them later if t is still false here.
					if (accountAccessor != null && (scopes = coordinator.h) != null) {
						clientCallbacks.w = accountAccessor;
						clientCallbacks.x = scopes;
						if (clientCallbacks.t) {
							((F5.c_2) clientCallbacks.u).k(accountAccessor, scopes);
						}
					} else {
						Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
						clientCallbacks.j(new ConnectionResult(4));
					}
				} else {
					coordinator.k.j(signInResult);
				}
				coordinator.j.l();
				break;
			}
			// Resolves a failed connection only while adapter.u is set. A non-zero status carrying
			// a PendingIntent starts GoogleApiActivity for result (request code 1) with the intent
			// and the client id. Otherwise an error dialog from adapter.x is shown when x.a gives
			// one for the status.
			case 6: {
				C_2 result = (C_2) firstArg;
				n_2 adapter = (n_2) secondArg;
				if (adapter.u) {
					ConnectionResult connectionResult = result.b;
					int statusCode = connectionResult.u;
					if ((statusCode == 0 || connectionResult.v == null) ? false : true) {
						G5.g_2 fragment = adapter.t;
						Activity activity = adapter.a();
						PendingIntent pendingIntent = connectionResult.v;
						v_2.j(pendingIntent);
						int clientId = result.a;
						int googleApiActivityValue = GoogleApiActivity.u;
						Intent intent = new Intent(activity, GoogleApiActivity.class);
						intent.putExtra("pending_intent", pendingIntent);
						intent.putExtra("failing_client_id", clientId);
						intent.putExtra("notify_manager", false);
						fragment.startActivityForResult(intent, 1);
						break;
					} else if (adapter.x.a(statusCode, adapter.a(), null) != null) {
						G5.g_2 fragment = adapter.t;
						adapter.x.g(adapter.a(), fragment, statusCode, adapter);
						break;
					} else {
						// For status 18, shows an indeterminate progress dialog and registers a
						// package-added receiver on the application context. If E5.e_2.c then
						// reports false for that context, the pending result is cleared, message 3
						// goes to the handler, and the dialog and receiver are torn down at once.
						if (statusCode == 18) {
							E5.c_2 googleApiAvailability = adapter.x;
							Activity activity = adapter.a();
							googleApiAvailability.getClass();
							ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
							progressBar.setIndeterminate(true);
							progressBar.setVisibility(0);
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setView(progressBar);
							builder.setMessage(H5.l_2.c(activity, 18));
							builder.setPositiveButton("", null);
							AlertDialog alertDialog = builder.create();
							E5.c_2.e(activity, alertDialog, "GooglePlayServicesUpdatingDialog", adapter);
							Context applicationContext = adapter.a().getApplicationContext();
							G1_2 packageAddedCallback = new G1_2(9, this, alertDialog);
							adapter.x.getClass();
							IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
							intentFilter.addDataScheme("package");
							s_2 registered = new s_2(packageAddedCallback);
							// On API 33 and above, the overload with a flags argument is used, and
							// the expression yields 2 there.
							if (Build.VERSION.SDK_INT >= 33) {
								applicationContext.registerReceiver(registered, intentFilter, Build.VERSION.SDK_INT < 33 ? 0 : 2);
							} else {
								applicationContext.registerReceiver(registered, intentFilter);
							}
							// Storing the context marks the receiver as registered. The teardown
							// below unregisters only while a is non-null and then clears it, under
							// the receiver's lock, so unregistering happens once.
							registered.a = applicationContext;
							if (!E5.e_2.c(applicationContext)) {
								n_2 updatingAdapter = adapter;
								updatingAdapter.v.set(null);
								Handler handler = updatingAdapter.z.n;
								handler.sendMessage(handler.obtainMessage(3));
								if (alertDialog.isShowing()) {
									alertDialog.dismiss();
								}
								synchronized (registered) {
									Context context = registered.a;
									if (context != null) {
										context.unregisterReceiver(registered);
									}
									registered.a = null;
								}
								break;
							}
						} else {
							// Any other status without a resolution clears the pending result and
							// hands it to z.h with the client id.
							n_2 failedAdapter = adapter;
							int clientId = result.a;
							failedAdapter.v.set(null);
							failedAdapter.z.h(connectionResult, clientId);
							break;
						}
					}
				}
				break;
			}
			case 7: {
				Da.j_2 task = (Da.j_2) firstArg;
				Da.h_2 listener = (Da.h_2) secondArg;
				listener.b(task);
				break;
			}
			// Waits for the trigger registration future through P5.g_2.m. Each outcome clears the
			// tracker's C flag and calls g0() before logging. An ExecutionException logs its cause
			// rather than the wrapper.
			case 8: {
				Z.e_2 callback = (Z.e_2) secondArg;
				Future future = (Future) firstArg;
				if (future instanceof X6.a_2) {
					((X6.a_2) future).getClass();
				}
				try {
					P5.g_2.m(future);
				} catch (ExecutionException e) {
					Throwable cause = e.getCause();
					t0_2 tracker = (t0_2) callback.u;
					tracker.E();
					tracker.C = false;
					tracker.g0();
					tracker.zzj().z.b(cause, "registerTriggerAsync failed with throwable");
					return;
				} catch (RuntimeException | Error th) {
					t0_2 tracker = (t0_2) callback.u;
					tracker.E();
					tracker.C = false;
					tracker.g0();
					tracker.zzj().z.b(th, "registerTriggerAsync failed with throwable");
					return;
				}
				t0_2 tracker = (t0_2) callback.u;
				tracker.E();
				tracker.C = false;
				tracker.g0();
				// On success, the uri logged is field t of the zzmv held in callback.t.
				tracker.zzj().G.b(((zzmv) callback.t).t, "registerTriggerAsync ran. uri");
				break;
			}
			// put may block on u. If the thread is interrupted, the item is not added and the
			// interrupt flag is set again, so code higher up can still see it.
			case 9:
				try {
					((b3.b_2) secondArg).u.put((b3.h_2) firstArg);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				break;
			// Resumes the continuation in firstArg with a failure carrying secondArg as the
			// exception; intercepting first lets its dispatcher choose the thread the resumption
			// runs on.
			case 10: {
				Continuation completion = IntrinsicsKt.intercepted((Continuation) firstArg);
				completion.resumeWith(ResultKt.createFailure((Throwable) secondArg));
				break;
			}
			// When x_2.a() is true, the job reposts itself through zzl().N(this) instead of
			// running now. Otherwise c is read and zeroed before c() is called, so c() runs only
			// when c was non-zero, and a repeated run finds 0 and does nothing.
			case 11: {
				((o0_2) firstArg).zzd();
				if (x_2.a()) {
					((o0_2) firstArg).zzl().N(this);
				} else {
					boolean handledByAlarm = ((e6.k_2) secondArg).c != 0L;
					((e6.k_2) secondArg).c = 0L;
					if (handledByAlarm) {
						((e6.k_2) secondArg).c();
					}
				}
				break;
			}
			// Requests the install referrer over the binder with transaction code 1 and a bundle
			// holding the package name from connection.t. A missing interface, a null reply bundle
			// and any exception are each only logged.
			case 12: {
				U_2 connection = (U_2) secondArg;
				V_2 referrerClient = connection.u;
				g0_2 measurement = referrerClient.a;
				b0_2 scheduler = measurement.C;
				g0_2.d(scheduler);
				scheduler.E();
				I_2 installReferrer = (I_2) firstArg;
				J logger = measurement.B;
				if (installReferrer != null) {
					Bundle request = new Bundle();
					request.putString("package_name", connection.t);
					try {
						R5.a_2 referrerService = (com.google.android.gms.internal.measurement.J) installReferrer;
						Parcel data = referrerService.a();
						G_2.c(data, request);
						Parcel reply = referrerService.z(data, 1);
						Bundle response = (Bundle) G_2.a(reply, Bundle.CREATOR);
						reply.recycle();
						if (response == null) {
							g0_2.d(logger);
							logger.z.d("Install Referrer Service returned a null response");
						}
					} catch (Exception e) {
						g0_2.d(logger);
						String message = e.getMessage();
						logger.z.b(message, "Exception occurred while retrieving the Install Referrer");
					}
				} else {
					g0_2.d(logger);
					logger.C.d("Attempting to use Install Referrer Service while it is not initialized");
				}
				b0_2 clientScheduler = referrerClient.a.C;
				g0_2.d(clientScheduler);
				clientScheduler.E();
				throw new IllegalStateException("Unexpected call on client side");
			}
			// Initializes the measurement object in secondArg on its scheduler, since E() is
			// checked first. It builds and attaches the event store, id manager, data store and
			// service client, then initializes three components in turn. Each of the three throws
			// if its v flag is already set and bumps the shared counter Z, which is later compared
			// with X to log any component that never initialized.
			case 13: {
				g0_2 measurement = (g0_2) secondArg;
				b0_2 scheduler = measurement.C;
				g0_2.d(scheduler);
				scheduler.E();
				e6.o_2 eventStore = new e6.o_2(measurement);
				eventStore.G();
				measurement.O = eventStore;
				r0_2 config = (r0_2) firstArg;
				long configValue = config.f;
				e6.E_2 idManager = new e6.E_2(measurement);
				idManager.I = 0L;
				idManager.J_2 = null;
				idManager.B = configValue;
				idManager.J();
				measurement.P = idManager;
				D_2 dataStore = new D_2(measurement);
				dataStore.J();
				measurement.M = dataStore;
				M0_2 serviceClient = new M0_2(measurement);
				serviceClient.J();
				measurement.N = serviceClient;
				p1_2 utils = measurement.E;
				if (utils.v) {
					throw new IllegalStateException("Can't initialize twice");
				}
				utils.x0();
				((g0_2) utils.u).Z.incrementAndGet();
				utils.v = true;
				Q_2 prefs = measurement.A;
				if (prefs.v) {
					throw new IllegalStateException("Can't initialize twice");
				}
				prefs.K();
				((g0_2) prefs.u).Z.incrementAndGet();
				prefs.v = true;
				e6.E_2 registeredIdManager = measurement.P;
				if (registeredIdManager.v) {
					throw new IllegalStateException("Can't initialize twice");
				}
				registeredIdManager.O();
				((g0_2) registeredIdManager.u).Z.incrementAndGet();
				registeredIdManager.v = true;
				J logger = measurement.B;
				g0_2.d(logger);
				logger.F.b(87000L, "App measurement initialized, version");
				g0_2.d(logger);
				logger.F.d("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
				String appId = idManager.L();
				e6.d_2 settings = measurement.z;
				// The debug hint is printed only when measurement.u is empty; H0 decides whether
				// faster debug logging is already on for this app id.
				if (TextUtils.isEmpty(measurement.u)) {
					if (utils.H0(appId, settings.w)) {
						g0_2.d(logger);
						logger.F.d("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
					} else {
						g0_2.d(logger);
						logger.F.d("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app " + appId);
					}
				}
				g0_2.d(logger);
				logger.G.d("Debug-level message logging enabled");
				int expectedComponents = measurement.X;
				if (expectedComponents != measurement.Z.get()) {
					g0_2.d(logger);
					logger.z.c(Integer.valueOf(measurement.X), "Not all components initialized", Integer.valueOf(measurement.Z.get()));
				}
				measurement.Q = true;
				zzdq initParams = config.g;
				b0_2 initScheduler = measurement.C;
				g0_2.d(initScheduler);
				initScheduler.E();
				b4_2.a();
				// With flag F0 on and M0() equal to 1, registers a receiver for the
				// triggers-available broadcast on the app context. It uses the helper for API 33+,
				// the one for 26+, or the plain call below 26.
				if (settings.P(null, t_2.F0)) {
					g0_2.c(utils);
					utils.E();
					if (utils.M0() == 1L) {
						utils.E();
						IntentFilter intentFilter = new IntentFilter();
						intentFilter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
						g0_2 utilsOwner = (g0_2) utils.u;
						M4.a_2 triggerReceiver = new M4.a_2(utilsOwner, 3);
						Context context = utilsOwner.t;
						int sdkInt = Build.VERSION.SDK_INT;
						if (sdkInt >= 33) {
							h1.f_2.a(context, triggerReceiver, intentFilter, null, null, 2);
						} else if (sdkInt >= 26) {
							h1.e_2.a(context, triggerReceiver, intentFilter, null, null, 2);
						} else {
							context.registerReceiver(triggerReceiver, intentFilter, null, null);
						}
						utils.zzj().G.d("Registered app receiver");
					}
				}
				g0_2.c(prefs);
				p0_2 consent = prefs.P();
				Z2_2.a();
				A_2 consentFlag = t_2.Y0;
				// Default consent comes from the first of three sources that applies. The two
				// settings are read at source -10 and accepted only if prefs.I(-10) allows it.
				// Failing that, an empty -10 consent is applied directly when a GMP app id exists
				// and the stored source is 0, 10, 30 or 40. Failing that, the init bundle is
				// parsed at source 30. useConsentStatus only changes how the two settings are read
				// (zzip values versus Boolean).
				boolean useConsentStatus = settings.P(null, consentFlag);
				long firstOpenTime = measurement.a0;
				t0_2 tracker = measurement.I;
				int consentSource = consent.b;
				p0_2 defaultConsent;
				if (useConsentStatus) {
					zzip adStorage = settings.M("google_analytics_default_allow_ad_storage");
					zzip analyticsStorage = settings.M("google_analytics_default_allow_analytics_storage");
					zzip uninitialized = zzip.UNINITIALIZED;
					if ((adStorage != uninitialized || analyticsStorage != uninitialized) && prefs.I(-10)) {
						EnumMap enumMap = new EnumMap(zziq$zza.class);
						enumMap.put(zziq$zza.AD_STORAGE, adStorage);
						enumMap.put(zziq$zza.ANALYTICS_STORAGE, analyticsStorage);
						defaultConsent = new p0_2(enumMap, -10);
					} else if (!TextUtils.isEmpty(measurement.k().M())
							&& (consentSource == 0 || consentSource == 30 || consentSource == 10 || consentSource == 30 || consentSource == 30 || consentSource == 40)) {
						g0_2.b(tracker);
						tracker.S(new p0_2(null, null, -10), firstOpenTime, false);
						defaultConsent = null;
					} else {
						Bundle consentBundle;
						// The parse is assigned inside the condition. It runs only when there is
						// no GMP app id, an init bundle exists and prefs.I(30) passes, and the
						// result is kept only if its p() is true; every other path leaves
						// defaultConsent null.
						if (!TextUtils.isEmpty(measurement.k().M()) || initParams == null || (consentBundle = initParams.z) == null || !prefs.I(30)
								|| !(defaultConsent = p0_2.d(30, consentBundle)).p()) {
							defaultConsent = null;
						}
					}
				} else {
					Boolean adStorage = settings.O("google_analytics_default_allow_ad_storage");
					Boolean analyticsStorage = settings.O("google_analytics_default_allow_analytics_storage");
					if ((adStorage != null || analyticsStorage != null) && prefs.I(-10)) {
						defaultConsent = new p0_2(adStorage, analyticsStorage, -10);
					} else if (!TextUtils.isEmpty(measurement.k().M())
							&& (consentSource == 0 || consentSource == 30 || consentSource == 10 || consentSource == 30 || consentSource == 30 || consentSource == 40)) {
						g0_2.b(tracker);
						tracker.S(new p0_2(null, null, -10), firstOpenTime, false);
						defaultConsent = null;
					} else {
						Bundle consentBundle;
						if (!TextUtils.isEmpty(measurement.k().M()) || initParams == null || (consentBundle = initParams.z) == null || !prefs.I(30)
								|| !(defaultConsent = p0_2.d(30, consentBundle)).p()) {
							defaultConsent = null;
						}
					}
				}
				// A chosen default is applied with the first-open time and replaces the stored
				// consent, which R() then receives; with no default, the stored consent goes to
				// R() unchanged.
				if (defaultConsent != null) {
					g0_2.b(tracker);
					tracker.S(defaultConsent, firstOpenTime, settings.P(null, t_2.b1));
					consent = defaultConsent;
				}
				g0_2.b(tracker);
				tracker.R(consent);
				q3_2.a();
				dmaConsent: {
					// DMA settings follow the same order as consent. Each step is gated by p0_2.h
					// against the stored DMA source and leaves the labelled block once applied.
					// The order is: settings at -10; then an empty -10 value for an app with a GMP
					// id and stored source 0 or 30; then the init bundle at source 30.
					if (settings.P(null, t_2.L0)) {
						prefs.E();
						int dmaSource = e6.m_2.b(prefs.N().getString("dma_consent_settings", null)).a;
						Z2_2.a();
						if (settings.P(null, consentFlag)) {
							zzip adUserData = settings.M("google_analytics_default_allow_ad_user_data");
							if (adUserData != zzip.UNINITIALIZED && p0_2.h(-10, dmaSource)) {
								g0_2.b(tracker);
								EnumMap enumMap = new EnumMap(zziq$zza.class);
								enumMap.put(zziq$zza.AD_USER_DATA, adUserData);
								tracker.Q(new e6.m_2(enumMap, -10, null, null), settings.P(null, t_2.b1));
								break dmaConsent;
							}
						} else {
							Boolean adUserData = settings.O("google_analytics_default_allow_ad_user_data");
							if (adUserData != null && p0_2.h(-10, dmaSource)) {
								g0_2.b(tracker);
								tracker.Q(new e6.m_2(adUserData, -10, null, null), settings.P(null, t_2.b1));
								break dmaConsent;
							}
						}
						if (!TextUtils.isEmpty(measurement.k().M()) && (dmaSource == 0 || dmaSource == 30)) {
							g0_2.b(tracker);
							tracker.Q(new e6.m_2((Boolean) null, -10, (Boolean) null, (String) null),
									settings.P(null, t_2.b1));
						} else {
							if (TextUtils.isEmpty(measurement.k().M()) && initParams != null) {
								Bundle dmaBundle = initParams.z;
								if (dmaBundle != null && p0_2.h(30, dmaSource)) {
									e6.m_2 dmaSettings = e6.m_2.a(30, dmaBundle);
									// The bundle's settings are applied only if at least one entry
									// differs from UNINITIALIZED, so an init bundle with no DMA
									// keys changes nothing.
									boolean hasSetting = false;
									Iterator it = dmaSettings.e.values().iterator();
									while (it.hasNext()) {
										if (it.next() != zzip.UNINITIALIZED) {
											hasSetting = true;
											break;
										}
									}
									if (hasSetting) {
										g0_2.b(tracker);
										tracker.Q(dmaSettings, settings.P(null, t_2.b1));
									}
								}
							}
							if (TextUtils.isEmpty(measurement.k().M()) && initParams != null) {
								Bundle dmaBundle = initParams.z;
								// allow_personalized_ads is set as a user property from the init
								// bundle only when prefs.H holds no value yet.
								if (dmaBundle != null && prefs.H.s() == null) {
									Boolean personalizedAds = e6.m_2.c(dmaBundle);
									if (personalizedAds != null) {
										g0_2.b(tracker);
										String personalizedAdsValue = personalizedAds.toString();
										tracker.b0(initParams.x, "allow_personalized_ads", personalizedAdsValue, false);
									}
								}
							}
						}
					}
				}
				((C4_2) z4_2.u.get()).getClass();
				if (settings.P(null, t_2.V0)) {
					Boolean tcfEnabled = settings.O("google_analytics_tcf_data_enabled");
					// TCF support is on unless the setting is explicitly false; a missing value
					// counts as enabled.
					if (tcfEnabled == null ? true : tcfEnabled.booleanValue()) {
						g0_2.d(logger);
						logger.G.d("TCF client enabled.");
						g0_2.b(tracker);
						tracker.E();
						tracker.zzj().G.d("Register tcfPrefChangeListener.");
						// The listener is created once and kept in K, while registration on the
						// shared preferences runs on every pass through here.
						if (tracker.K == null) {
							g0_2 trackerOwner = (g0_2) tracker.u;
							tracker.L = new D0(tracker, trackerOwner, 0);
							z0_2 prefListener = new z0_2();
							prefListener.a = tracker;
							tracker.K = prefListener;
						}
						tracker.C().M().registerOnSharedPreferenceChangeListener(tracker.K);
						g0_2.b(tracker);
						tracker.f0();
					}
				}
				T_2 firstOpen = prefs.A;
				// The first-open time is written only when none is stored (0), so later starts
				// keep the original.
				if (firstOpen.a() == 0L) {
					g0_2.d(logger);
					logger.H.b(Long.valueOf(firstOpenTime), "Persisting first open");
					firstOpen.b(firstOpenTime);
				}
				g0_2.b(tracker);
				V_2 referrerClient = tracker.H;
				if (referrerClient.c() && referrerClient.d()) {
					Q_2 referrerPrefs = referrerClient.a.A;
					g0_2.c(referrerPrefs);
					referrerPrefs.R.t(null);
				}
				collection: {
					// When f() is false, nothing is set up. If e() is true, missing permissions
					// and an unregistered receiver or service are logged before reporting that
					// uploading is impossible. The receiver and service checks are skipped when
					// N5.d_2 reports c() or settings.T() is true.
					if (!measurement.f()) {
						if (measurement.e()) {
							g0_2.c(utils);
							if (!utils.I0("android.permission.INTERNET")) {
								g0_2.d(logger);
								logger.z.d("App is missing INTERNET permission");
							}
							if (!utils.I0("android.permission.ACCESS_NETWORK_STATE")) {
								g0_2.d(logger);
								logger.z.d("App is missing ACCESS_NETWORK_STATE permission");
							}
							Context context = measurement.t;
							if (!N5.d_2.a(context).c() && !settings.T()) {
								if (!p1_2.l0(context)) {
									g0_2.d(logger);
									logger.z.d("AppMeasurementReceiver not registered/enabled");
								}
								if (!p1_2.w0(context)) {
									g0_2.d(logger);
									logger.z.d("AppMeasurementService not registered/enabled");
								}
							}
							g0_2.d(logger);
							logger.z.d("Uploading is not possible. App measurement disabled");
						}
					} else {
						boolean noGmpAppId = TextUtils.isEmpty(measurement.k().M());
						Pa.h_2 appInstanceId = prefs.B;
						// The id check is skipped entirely when neither a GMP app id nor an AdMob
						// app id is known. If r0 reports that the ids differ from those stored,
						// all preferences are cleared except measurement_enabled, stored data is
						// reset, first-open is rewritten and the app instance id is cleared. The
						// current ids are then saved.
						appIds: {
							if (noGmpAppId) {
								e6.E_2 ids = measurement.k();
								ids.I();
								if (TextUtils.isEmpty(ids.G)) {
									break appIds;
								}
							}
							measurement.o();
							String gmpAppId = measurement.k().M();
							prefs.E();
							String storedGmpAppId = prefs.N().getString("gmp_app_id", null);
							e6.E_2 ids = measurement.k();
							ids.I();
							String admobAppId = ids.G;
							prefs.E();
							if (p1_2.r0(gmpAppId, storedGmpAppId, admobAppId, prefs.N().getString("admob_app_id", null))) {
								g0_2.d(logger);
								logger.F.d("Rechecking which service to use due to a GMP App Id change");
								prefs.E();
								prefs.E();
								Boolean measurementEnabled;
								// Read before edit.clear(), because clearing removes this key
								// along with everything else.
								if (prefs.N().contains("measurement_enabled")) {
									measurementEnabled = prefs.N().getBoolean("measurement_enabled", true);
								} else {
									measurementEnabled = null;
								}
								SharedPreferences.Editor edit = prefs.N().edit();
								edit.clear();
								edit.apply();
								if (measurementEnabled != null) {
									prefs.E();
									SharedPreferences.Editor restore = prefs.N().edit();
									restore.putBoolean("measurement_enabled", measurementEnabled);
									restore.apply();
								}
								measurement.l().N();
								measurement.N.R();
								measurement.N.Q();
								firstOpen.b(firstOpenTime);
								appInstanceId.t(null);
							}
							String newGmpAppId = measurement.k().M();
							prefs.E();
							SharedPreferences.Editor edit2 = prefs.N().edit();
							edit2.putString("gmp_app_id", newGmpAppId);
							edit2.apply();
							e6.E_2 newIds = measurement.k();
							newIds.I();
							String newAdmobAppId = newIds.G;
							prefs.E();
							SharedPreferences.Editor edit3 = prefs.N().edit();
							edit3.putString("admob_app_id", newAdmobAppId);
							edit3.apply();
						}
						// Without analytics storage consent, the stored app instance id is wiped
						// before it is passed to the tracker.
						if (!prefs.P().i(zziq$zza.ANALYTICS_STORAGE)) {
							appInstanceId.t(null);
						}
						g0_2.b(tracker);
						tracker.W(appInstanceId.s());
						g0_2.c(utils);
						boolean hasRemoteConfig = false;
						// Loading the class by name tests whether Remote Config is present without
						// linking to it. If it is absent, any stored rollout data is logged and
						// cleared.
						try {
							((g0_2) utils.u).t.getClassLoader()
									.loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
							hasRemoteConfig = true;
						} catch (ClassNotFoundException e) {
							// Remote Config is not part of the app.
						}
						if (!hasRemoteConfig) {
							Pa.h_2 rollouts = prefs.Q;
							if (!TextUtils.isEmpty(rollouts.s())) {
								g0_2.d(logger);
								logger.C.d("Remote config removed with active feature rollouts");
								rollouts.t(null);
							}
						}
						// Collection setup stops here when neither app id is known, as in the id
						// check above.
						if (TextUtils.isEmpty(measurement.k().M())) {
							e6.E_2 ids = measurement.k();
							ids.I();
							if (TextUtils.isEmpty(ids.G)) {
								break collection;
							}
						}
						boolean enabled = measurement.e();
						SharedPreferences deferredPrefs = prefs.w;
						// The deferred-collection flag is written only when the key is not yet
						// stored and collection is not explicitly deactivated; it is set to the
						// opposite of e().
						if (deferredPrefs == null ? true : !deferredPrefs.contains("deferred_analytics_collection")) {
							Boolean deactivated = settings.O("firebase_analytics_collection_deactivated");
							if (!(deactivated != null && deactivated.booleanValue())) {
								prefs.L(!enabled);
							}
						}
						if (enabled) {
							g0_2.b(tracker);
							tracker.c0();
						}
						Y0_2 sessionManager = measurement.D;
						g0_2.b(sessionManager);
						// Session state is reset. The service client then gets an empty reference,
						// and a task that sends the app info with the stored default event
						// parameters from prefs.T.
						sessionManager.y.r();
						measurement.n().O(new AtomicReference<>());
						M0_2 service = measurement.n();
						Bundle defaultParams = prefs.T.s();
						service.E();
						service.I();
						zzn appInfo = service.X(false);
						service.N(new Ba.g_2(service, appInfo, defaultParams, 12));
					}
				}
				b4_2.a();
				// Under the same F0 and M0() == 1 conditions as the receiver above, a new thread
				// runs an f0_2 job for the tracker.
				if (settings.P(null, t_2.F0)) {
					g0_2.c(utils);
					utils.E();
					if (utils.M0() == 1L) {
						g0_2.b(tracker);
						f0_2 triggerTask = new f0_2(0);
						triggerTask.u = tracker;
						new Thread(triggerTask).start();
					}
				}
				// J is set to true only after every step above has run.
				prefs.J.a(true);
				break;
			}
			// Applies a conditional property for its app. A null value from v.a() routes it to k,
			// a non-null one to B; both need app info from E(appId) and do nothing when that is
			// null. Q() runs first on service.d.
			case 14: {
				h0_2 service = (h0_2) secondArg;
				service.d.Q();
				zzac conditionalProperty = (zzac) firstArg;
				Object value = conditionalProperty.v.a();
				com.google.android.gms.measurement.internal.b_2 owner = service.d;
				if (value == null) {
					owner.getClass();
					String appId = conditionalProperty.t;
					v_2.j(appId);
					zzn appInfo = owner.E(appId);
					if (appInfo != null) {
						owner.k(conditionalProperty, appInfo);
					}
				} else {
					owner.getClass();
					String appId = conditionalProperty.t;
					v_2.j(appId);
					zzn appInfo = owner.E(appId);
					if (appInfo != null) {
						owner.B(conditionalProperty, appInfo);
					}
				}
				break;
			}
			// Runs only on API 30 and above. A trigger is queued in h0() when its id v is not in
			// the registered array, or the stored time is lower than its u. For example, stored
			// 100 and trigger 150 queues it; stored 150 and trigger 100 does not. g0() then runs
			// once for the whole batch.
			case 15: {
				t0_2 tracker = (t0_2) firstArg;
				tracker.E();
				if (Build.VERSION.SDK_INT >= 30) {
					SparseArray registered = tracker.C().O();
					for (zzmv trigger : (List<zzmv>) secondArg) {
						if (!registered.contains(trigger.v) || ((Long) registered.get(trigger.v)).longValue() < trigger.u) {
							tracker.h0().add(trigger);
						}
					}
					tracker.g0();
				}
				break;
			}
			// A change counts only when a previous value exists and differs. Previous null with
			// "x" stores "x" without calling N(); previous "x" with "y" stores "y" and calls N();
			// equal values are just stored again.
			case 16: {
				C9.b_2 tracker = (t0_2) firstArg;
				e6.E_2 idManager = ((g0_2) tracker.u).k();
				String previous = idManager.J_2;
				String current = (String) secondArg;
				boolean changed = previous == null || previous.equals(current) ? false : true;
				idManager.J_2 = current;
				if (changed) {
					((g0_2) tracker.u).k().N();
				}
				break;
			}
			// A session id is given only when flag x0 is on, analytics storage consent is granted,
			// prefs.J(now) is false, and a non-zero id is stored in L. Any other case sends null
			// to the listener; a stored id of 0 counts as absent.
			case 17: {
				t0_2 tracker = (t0_2) secondArg;
				C9.b_2 sessionSource = tracker.H();
				((l4_2) m4_2.u.get()).getClass();
				g0_2 owner = (g0_2) sessionSource.u;
				Long sessionId;
				if (owner.z.P(null, t_2.x0)) {
					if (!sessionSource.C().P().i(zziq$zza.ANALYTICS_STORAGE)) {
						sessionSource.zzj().E.d("Analytics storage consent denied; will not get session id");
						sessionId = null;
					} else {
						Q_2 prefs = sessionSource.C();
						owner.G.getClass();
						if (!prefs.J(System.currentTimeMillis()) && sessionSource.C().L.a() != 0L) {
							sessionId = sessionSource.C().L.a();
						} else {
							sessionId = null;
						}
					}
				} else {
					sessionSource.zzj().E.d("getSessionId has been disabled.");
					sessionId = null;
				}
				g0_2 trackerOwner = (g0_2) tracker.u;
				com.google.android.gms.internal.measurement.V_2 listener = (com.google.android.gms.internal.measurement.V_2) firstArg;
				if (sessionId != null) {
					p1_2 utils = trackerOwner.E;
					g0_2.c(utils);
					utils.Z(listener, sessionId);
				} else {
					// A RemoteException from the listener is logged, not thrown.
					try {
						listener.c(null);
					} catch (RemoteException e) {
						J logger = trackerOwner.B;
						g0_2.d(logger);
						logger.z.b(e, "getSessionId failed with exception");
					}
				}
				break;
			}
			// The proposed DMA settings replace the stored string only when p0_2.h(proposed
			// source, stored source) allows it, and the service client is then told via P(false).
			// Otherwise the proposal is logged with its source and dropped.
			case 18: {
				C9.b_2 tracker = (t0_2) secondArg;
				Q_2 prefs = tracker.C();
				prefs.E();
				prefs.E();
				e6.m_2 stored = e6.m_2.b(prefs.N().getString("dma_consent_settings", null));
				e6.m_2 proposed = (e6.m_2) firstArg;
				if (p0_2.h(proposed.a, stored.a)) {
					SharedPreferences.Editor edit = prefs.N().edit();
					edit.putString("dma_consent_settings", proposed.b);
					edit.apply();
					((g0_2) tracker.u).n().P(false);
				} else {
					J logger = tracker.zzj();
					Integer source = proposed.a;
					logger.F.b(source, "Lower precedence consent source ignored, proposed source");
				}
				break;
			}
			case 19: {
				t0_2 tracker = (t0_2) secondArg;
				tracker.V((Boolean) firstArg, true);
				break;
			}
			// Sets the event interceptor on the tracker from the service's d.I, after the E() and
			// I() checks. Passing null clears it. A non-null interceptor that differs from the
			// current one first goes through v_2.l, with the message and whether none is set yet,
			// before it is stored.
			case 20: {
				t0_2 tracker = ((AppMeasurementDynamiteService) secondArg).d.I;
				g0_2.b(tracker);
				tracker.E();
				tracker.I();
				Z.e_2 interceptor = (Z.e_2) firstArg;
				if (interceptor != null) {
					Z.e_2 current = tracker.x;
					if (interceptor != current) {
						v_2.l("EventInterceptor already set.", current == null);
					}
				}
				tracker.x = interceptor;
				break;
			}
			case 21:
				sendCurrentScreen();
				break;
			case 22: {
				// Acts only if a binder x is still held: x is cleared and logged with the
				// component name, then Q() runs. A second disconnect finds x null and does
				// nothing.
				M0_2 connection = ((U0_2) secondArg).v;
				connection.E();
				if (connection.x != null) {
					connection.x = null;
					connection.zzj().H.b((ComponentName) firstArg, "Disconnected from device MeasurementService");
					connection.E();
					connection.Q();
				}
				break;
			}
			case 23:
				addPendingTask();
				break;
			case 24:
				((g1.g_2) firstArg).t = secondArg;
				break;
			case 25:
				((Application) firstArg).unregisterActivityLifecycleCallbacks((g1.g_2) secondArg);
				break;
			case 26:
				stopActivity();
				break;
			case 27:
				deleteRealmFiles();
				break;
			case 28:
				runWhenVersionReached();
				break;
			// Reports a failed Realm async transaction. With no callback in z, the error is
			// wrapped in a RealmException and thrown; otherwise it goes to Lokalise.d.
			default: {
				F3.b_2 callback = (F3.b_2) ((R0_2) secondArg).z;
				Throwable error = (Throwable) firstArg;
				if (callback == null) {
					throw new RealmException("Async transaction failed", error);
				}
				callback.getClass();
				Lokalise.d(error);
				break;
			}
		}
	}

	@Override
	public String toString() {
		// For code 8, the description includes the callback, added as a new holder at the end of
		// the helper's chain: x points to the last holder, and its w links to the next one. All
		// other codes use Object's form.
		switch (taskId) {
			case 8: {
				Pa.h_2 helper = W6.j_2.z(this);
				p4.k_2 holder = new p4.k_2(12, false);
				((p4.k_2) helper.x).w = holder;
				helper.x = holder;
				holder.v = (Z.e_2) secondArg;
				return helper.toString();
			}
			default:
				return super.toString();
		}
	}

	/**
	 * Sends the current screen to the service through binder x with the app's package name; a null
	 * screen sends 0 and two nulls. Without a binder, it only logs. W() runs only after a send
	 * succeeds, and a RemoteException is logged.
	 */
	private final void sendCurrentScreen() {
		M0_2 service = (M0_2) secondArg;
		B_2 binder = service.x;
		if (binder == null) {
			service.zzj().z.d("Failed to send current screen to service");
			return;
		}
		try {
			J0_2 screen = (J0_2) firstArg;
			if (screen == null) {
				binder.s(0L, null, null, ((g0_2) service.u).t.getPackageName());
			} else {
				binder.s(screen.c, screen.a, screen.b, ((g0_2) service.u).t.getPackageName());
			}
			service.W();
		} catch (RemoteException e) {
			service.zzj().z.b(e, "Failed to send current screen to the service");
		}
	}

	/**
	 * Queues a runnable in owner.I after Q() and the zzl().E() check, creating the list on first
	 * use; S() then runs.
	 */
	private final void addPendingTask() {
		com.google.android.gms.measurement.internal.b_2 owner = (com.google.android.gms.measurement.internal.b_2) firstArg;
		owner.Q();
		owner.zzl().E();
		if (owner.I == null) {
			owner.I = new ArrayList<>();
		}
		owner.I.add((Runnable) secondArg);
		owner.S();
	}

	/**
	 * Invokes a stop method found by reflection on firstArg, with secondArg and false. It uses d,
	 * with a reason string, when d is present, and e without the string otherwise. Other
	 * throwables are logged, not rethrown.
	 */
	private final void stopActivity() {
		try {
			Method performStop = g1.h_2.d;
			if (performStop != null) {
				performStop.invoke(firstArg, secondArg, Boolean.FALSE, "AppCompat recreation");
				return;
			}
			g1.h_2.e.invoke(firstArg, secondArg, Boolean.FALSE);
		} catch (RuntimeException e) {
			// Only the framework's own "Unable to stop" failure is passed on.
			if (e.getClass() == RuntimeException.class && e.getMessage() != null
					&& e.getMessage().startsWith("Unable to stop")) {
				throw e;
			}
		} catch (Throwable th) {
			Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th);
		}
	}

	/**
	 * Deletes a Realm's files: each file in "<name>.management" under the directory, that folder,
	 * the Realm file at c, and "<path>.note". Each failure is only logged. The flag in secondArg
	 * reflects the Realm file alone: true when it was deleted or did not exist.
	 */
	private final void deleteRealmFiles() {
		H_2 configuration = (H_2) firstArg;
		String path = configuration.c;
		File directory = configuration.a;
		String fileName = configuration.b;
		File managementFolder = new File(directory, a2.a_2.q(fileName, ".management"));
		File realmFile = new File(path);
		File noteFile = new File(a2.a_2.q(path, ".note"));
		// listFiles returns null when the folder does not exist or cannot be read, and the loop is
		// then skipped.
		File[] files = managementFolder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (!file.delete()) {
					Locale locale = Locale.ENGLISH;
					RealmLog.b(a2.a_2.r("Realm temporary file at ", file.getAbsolutePath(), " cannot be deleted"));
				}
			}
		}
		if (managementFolder.exists() && !managementFolder.delete()) {
			Locale locale = Locale.ENGLISH;
			RealmLog.b(a2.a_2.r("Realm temporary folder at ", managementFolder.getAbsolutePath(), " cannot be deleted"));
		}
		boolean deleted;
		if (realmFile.exists()) {
			deleted = realmFile.delete();
			if (!deleted) {
				Locale locale = Locale.ENGLISH;
				RealmLog.b(a2.a_2.r("Realm file at ", realmFile.getAbsolutePath(), " cannot be deleted"));
			}
		} else {
			deleted = true;
		}
		if (noteFile.exists() && !noteFile.delete()) {
			Locale locale = Locale.ENGLISH;
			RealmLog.b(a2.a_2.r(".note file at ", noteFile.getAbsolutePath(), " cannot be deleted"));
		}
		((AtomicBoolean) secondArg).set(deleted);
	}

	/**
	 * Notifies the callback once the Realm in task.A reaches the version in firstArg. It notifies
	 * at once if the Realm is closed, or when its current version number t is at least the
	 * expected one. For example, current 7 with expected 7 notifies, while current 5 with expected
	 * 7 waits. A null expected version throws.
	 */
	private final void runWhenVersionReached() {
		R0_2 task = (R0_2) secondArg;
		boolean closed = ((io.realm.v_2) task.A).p();
		com.lokalise.sdk.b_2 callback = (com.lokalise.sdk.b_2) task.x;
		if (closed) {
			Lokalise.e(callback.t);
			return;
		}
		io.realm.e_2 realm = (io.realm.v_2) task.A;
		r currentVersion = realm.x.getVersionID();
		r expectedVersion = (r) firstArg;
		if (expectedVersion == null) {
			currentVersion.getClass();
			throw new IllegalArgumentException("Version cannot be compared to a null value.");
		}
		long current = currentVersion.t;
		long expected = expectedVersion.t;
		if (current > expected || current >= expected) {
			Lokalise.e(callback.t);
		} else {
			// Try again once the next transaction has been committed.
			realm.x.realmNotifier.addTransactionCallback(new C1.e_2(this, 19));
		}
	}
}
