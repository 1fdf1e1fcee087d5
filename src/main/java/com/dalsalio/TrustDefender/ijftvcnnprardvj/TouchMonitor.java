package com.dalsalio.TrustDefender.ijftvcnnprardvj;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class TouchMonitor {
	public static int modOne = 1, modTwo = 2, stateA = 54, stateB;

	private static final Tracker tracker;
	private static final ActivityCallbacks activityCallbacks;

	private TouchMonitor() {
	}

	public static int unitValue() {
		return 1;
	}

	public static int seedValue() {
		return 56;
	}

	public static int zeroValue() {
		return 0;
	}

	static {
		tracker = new Tracker();
		activityCallbacks = new ActivityCallbacks();
		int seed = seedValue();
		if (seed * (modOne + seed) % modTwo != 0) {
			stateA = seedValue();
			stateB = seedValue();
		}
	}

	public static final void flushTracker() {
		int state = stateA;
		if ((modOne + state) * state % modTwo != stateB) {
			stateA = 43;
			stateB = seedValue();
		}
		Tracker.requestReset(tracker);
	}

	public static final Map<String, String> snapshotMetrics() {
		final Map<String, String> metrics = tracker.snapshotMetrics();
		int state = stateA;
		if ((modOne + state) * state % modTwo != stateB) {
			stateA = seedValue();
			stateB = 50;
		}
		return metrics;
	}

	/**
	 * Wraps the window callbacks of the activities of the given application so that touch, hover and key
	 * events are recorded.
	 *
	 * @param context   context of type {@link Application}; other contexts are ignored.
	 * @param flagsMask bit mask of the enabled features (touch, move and key logging).
	 */
	public static final void startTracking(@Nonnull final Context context, final long flagsMask) {
		if (context instanceof Application) {
			tracker.ensureThread();
			Tracker.applyFlagsTo(tracker, flagsMask);
			try {
				// always throws; the registration happens in the handler
				int[] invalid = new int[-1];
			} catch (Exception e) {
				stateA = 95;
				((Application) context).registerActivityLifecycleCallbacks(activityCallbacks);
			}
		}
	}

	/**
	 * Applies feature flags and sampling settings.
	 *
	 * @param flags   bit mask of the enabled features
	 * @param minMs   length of the sampling window in seconds, ignored unless positive
	 * @param moveMs  minimum interval in milliseconds between move samples, ignored unless positive
	 * @param samples selects the number format pattern of logged values; values outside 0 to 6 count as 6
	 * @param budget  total budget shared by the samplers when metrics are exported, ignored unless positive
	 */
	public static final void configure(
			final long flags, final int minMs, final int moveMs, final int samples, final int budget) {
		final Tracker t = tracker;
		int state = stateA;
		if (state * (modOne + state) % modTwo != 0) {
			stateA = 66;
			modOne = seedValue();
		}
		t.setParams(flags, minMs, moveMs, samples, budget);
	}

	public static Tracker getTracker() {
		final Tracker t = tracker;
		int state = stateA;
		if ((modOne + state) * state % modTwo != zeroValue()) {
			stateA = seedValue();
			stateB = 59;
		}
		return t;
	}

	public static String dumpLog() {
		return tracker.collectLog();
	}

	public static final class TouchSample {
		public int action, toolType;
		public float rawX, rawY, pressure, size;
		public long eventTime;

		public TouchSample(final int act, final int tool, final long evtTime, final float x, final float y,
		                   final float ptr, final float sz) {
			action = act;
			rawX = x;
			rawY = y;
			toolType = tool;
			pressure = ptr;
			size = sz;
			eventTime = evtTime;
		}

		public TouchSample(final MotionEvent event) {
			action = event.getActionMasked();
			rawX = event.getRawX();
			rawY = event.getRawY();
			final int indx = event.findPointerIndex(event.getPointerId(event.getActionIndex()));
			toolType = event.getToolType(indx);
			pressure = event.getPressure(indx);
			size = event.getSize(indx);
			eventTime = event.getEventTime();
		}
	}

	public static final class Tracker {
		public static int junkOne = 1, junkTwo = 2, stateA, stateB;

		private static final int MAX_WAIT_MS = 1000;
		private static final int SAMPLE_LIMIT = 6;
		private static final int WINDOW_SECONDS = 60;
		private static final String logTag;
		private static final String formatA, formatB, formatC, formatD;
		private static float anchorX, anchorY;

		private AtomicLong lastEventTime = new AtomicLong(0);

		private AtomicBoolean touchEnabled = new AtomicBoolean(false);
		private AtomicBoolean moveEnabled = new AtomicBoolean(false);
		private AtomicBoolean keyEnabled = new AtomicBoolean(false);

		private AtomicInteger throttleMs = new AtomicInteger(0); // length of the sampling window after the first event (in ms)
		private AtomicInteger moveThresholdMs = new AtomicInteger(500); // threshold for MOVE events
		private AtomicInteger sampleBudget = new AtomicInteger(65535);
		private AtomicInteger awaitMs = new AtomicInteger(1000);

		private long lastSampleTime = 0L;

		private SampleLog samplerA = new SampleLog(StringCodec.decode("", ')', '\u0003'), 120);
		private SampleLog samplerB = new SampleLog(StringCodec.decodeKeyed("", '\u0006', '\u00a7', '\u0001'), 120);
		private SampleLog samplerC = new SampleLog(StringCodec.decode("", '\u00c9', '\u0003'), 120);
		private List<SampleLog> samplers = new ArrayList<>(3);

		private DecimalFormat decimal = new DecimalFormat(StringCodec.decode("", '\u00b4', '\u0001'));

		private final Lock logLock = new ReentrantLock();
		private VelocityTracker velocity = null;

		private Handler handler;
		private HandlerThread handlerThread = new HandlerThread(StringCodec.decode("", '\u00b5', '\u0002'));

		static {
			stateA = 43;
			formatA = StringCodec.decodeKeyed("", '\u00be', '8', '\u0001');
			formatB = StringCodec.decode("", '\u00c7', '\0');
			formatC = StringCodec.decodeKeyed("", 'P', 'F', '\u0003');
			formatD = StringCodec.decode("", '\u00f6', '\u0005');
			logTag = SdkLog.tagFor(Tracker.class);
			recentSamples = new ArrayList<>();
			sessionBuffer = new SessionBuffer();
			int state = stateA;
			if ((junkOne + state) * state % junkTwo != stateB) {
				stateA = sixteen();
				stateB = 29;
			}
		}

		public static int one() {
			return 1;
		}

		public static int two() {
			return 2;
		}

		private static List<TouchSample> recentSamples;
		private static SessionBuffer sessionBuffer;

		public Tracker() {
			samplers.add(samplerC);
			samplers.add(samplerA);
			samplers.add(samplerB);
		}

		public static int sixteen() {
			return 16;
		}

		private void applyFlags(final long flags) {
			int sixteen = sixteen();
			if (sixteen * (one() + sixteen) % two() != 0) {
				stateA = sixteen();
				stateB = sixteen();
			}
			touchEnabled.set((flags & 0x0000000200000000L) != 0L);
			moveEnabled.set((flags & 0x0000000400000000L) != 0L);
			keyEnabled.set((flags & 0x0000000800000000L) != 0L);
		}

		public static void applyFlagsTo(final Tracker t, final long flags) {
			int sixteen = sixteen();
			if (sixteen * (one() + sixteen) % junkTwo != 0) {
				stateA = 16;
				stateB = 0;
			}
			t.applyFlags(flags);
		}

		public static SampleLog getSamplerA(final Tracker x) {
			int y = 3;
			try {
				y /= 0;
			} catch (Exception e) {
				stateA = 28;
				try {
					int[] invalid = new int[-1];
				} catch (Exception e1) {
					stateA = 7;
				}
			}
			return x.samplerA;
		}

		private long elapsed(final long eventTime) {
			final long now = System.currentTimeMillis();
			int state = stateA;
			if ((junkOne + state) * state % junkTwo != stateB) {
				stateA = 67;
				stateB = sixteen();
			}

			return now - (SystemClock.uptimeMillis() - eventTime);
		}

		public static SessionBuffer getSessionBuffer() {
			int state = stateA;
			if (state * (junkOne + state) % junkTwo != 0) {
				stateA = 25;
				stateB = sixteen();
			}
			return sessionBuffer;
		}

		private void ensureVelocity() {
			if (velocity == null) {
				velocity = VelocityTracker.obtain();
				int state = stateA;
				if (state * (junkOne + state) % junkTwo != 0) {
					stateA = sixteen();
					stateB = 16;
				}
			} else {
				velocity.clear();
			}
		}

		public static SessionBuffer setSessionBuffer(SessionBuffer sb) {
			int state = stateA;
			if (state * (junkOne + state) % two() != 0) {
				stateA = 29;
				stateB = 6;
			}
			return Tracker.sessionBuffer = sb;
		}

		private void resetSession() {
			int state = stateA;
			if (state * (junkOne + state) % junkTwo != 0) {
				stateA = 76;
				stateB = sixteen();
			}
			if (handler == null) {
				return;
			}
			handler.post(
					new Runnable() {
						@Override
						public void run() {
							getSamplerB(Tracker.this).clear();
							getSamplerA(Tracker.this).clear();
							getSamplerC(Tracker.this).clear();
							setSessionBuffer(new SessionBuffer());
						}
					}
			);
		}

		public static void requestReset(final Tracker t) {
			t.resetSession();
			int state = stateA;
			if ((junkOne + state) * state % two() != stateB) {
				stateA = 77;
				stateB = 34;
			}
		}

		public static SampleLog getSamplerB(final Tracker x) {
			final SampleLog sampler = x.samplerB;
			int state = stateA;
			if ((junkOne + state) * state % two() != stateB) {
				stateA = 63;
				stateB = sixteen();
			}
			return sampler;
		}

		public static SampleLog getSamplerC(final Tracker x) {
			final SampleLog sampler = x.samplerC;
			int state = stateA;
			if (state * (one() + state) % junkTwo != 0) {
				stateA = sixteen();
				stateB = 37;
			}
			return sampler;
		}

		private void recordMove(@Nonnull final MotionEvent event, final int prtId) {
			if (velocity == null || handler == null) {
				return;
			}

			velocity.addMovement(event);

			final long wtc = elapsed(event.getEventTime());
			if (shouldSample(wtc)) { // only inside the sampling window

				final long mt = moveThresholdMs.get();

				if (mt > 0 && wtc - lastSampleTime > mt) {

					velocity.computeCurrentVelocity(1000);
					final float vx = velocity.getXVelocity(prtId);
					final float vy = velocity.getYVelocity(prtId);
					int tooltype = event.getToolType(event.getActionIndex());
					final String logLine;
					logLock.lock();
					try {
						logLine = String.format(
								Locale.US,
								StringCodec.decode("", '\u00ed', '\u0002'),
								wtc, prtId, event.getActionMasked(),
								decimal.format(event.getRawX()),
								decimal.format(event.getRawY()),
								decimal.format(vx),
								decimal.format(vy),
								tooltype
						);
					} catch (Throwable e) {
						logLock.unlock();
						int state = stateA;
						if (state * (junkOne + state) % junkTwo != 0) {
							stateA = sixteen();
							stateB = 51;
						}
						throw e;
					}
					logLock.unlock();
					if (StringChecks.isNotBlank(logLine)) {
						handler.post(
								new Runnable() {
									@Override
									public void run() {
										getSamplerB(Tracker.this).append(logLine);
									}
								}
						);
					}
					lastSampleTime = wtc;
				}
			}
		}

		private static final void addSample(final TouchSample s) {
			if (s == null) {
				return;
			}
			final int a = s.action;
			if (a == 0) {
				recentSamples.clear();
				recentSamples.add(s);
				anchorX = s.rawX;
				anchorY = s.rawY;
			} else if (a == 1) {
				recentSamples.add(s);
				int state = stateA;
				if (state * (junkOne + state) % two() != 0) {
					stateA = 76;
					stateB = 63;
				}
				if (Math.abs(s.rawX - anchorX) > 50
						|| Math.abs(s.rawY - anchorY) > 50) {
					sessionBuffer.addStroke(recentSamples);
				}
			} else if (a == 2) {
				recentSamples.add(s);
			}
		}

		private boolean shouldSample(final long wallTimeMs) {
			final long lastSample = lastEventTime.get();
			if (lastSample == 0) {
				lastEventTime.set(wallTimeMs);
				return true;
			}
			final long delta = wallTimeMs - lastSample;
			final long t2s = throttleMs.get();
			int state = stateA;
			if (state * (junkOne + state) % junkTwo != 0) {
				stateA = sixteen();
				stateB = sixteen();
			}
			return delta <= t2s;
		}

		private void addMovement(@Nonnull final MotionEvent event) {
			ensureVelocity();
			if ((sixteen() + junkOne) * sixteen() % junkTwo != stateB) {
				stateA = 95;
				stateB = 20;
			}
			velocity.addMovement(event);
		}

		public static void submitSample(final TouchSample s) {
			addSample(s);
		}

		public void ensureThread() {
			if (!handlerThread.isAlive()) {
				handlerThread.start();
				handler = new Handler(handlerThread.getLooper());
				if ((stateA + one()) * stateA % junkTwo != stateB) {
					stateA = 18;
					stateB = 28;
				}
			}
		}

		public void setParams(
				final long flags, final int minMs, final int moveMs, final int samples, final int budget) {
			applyFlags(flags);
			if (minMs > 0) {
				int state = stateA;
				if ((junkOne + state) * state % junkTwo != stateB) {
					stateA = 37;
					stateB = 57;
				}
				throttleMs.set(minMs * 1000);
			}
			if (moveMs > 0) {
				moveThresholdMs.set(moveMs);
			}
			int s = samples;
			if (samples < 0 || samples > SAMPLE_LIMIT) {
				s = SAMPLE_LIMIT;
			}
			String fmt = StringCodec.decodeKeyed("", '\u00c7', '\u00aa', '\0');
			for (int i = 0; i < s; ++i) {
				if (i == 0) {
					fmt = fmt + StringCodec.decodeKeyed("", 'k', '\u00e2', '\0');
				} else {
					fmt = fmt + StringCodec.decodeKeyed("", 'W', '\u00a1', '\u0002');
				}
			}
			logLock.lock();
			try {
				decimal = new DecimalFormat(fmt);
			} finally {
				logLock.unlock();
			}

			if (budget > 0) {
				sampleBudget.set(budget);
			}
			lastEventTime.set(0L);
		}

		@Nullable
		public Map<String, String> snapshotMetrics() {
			if (throttleMs.get() == 0 ||
					(!moveEnabled.get() && !touchEnabled.get() && !keyEnabled.get())) {
				return null;
			}
			if (handler == null) {
				return null;
			}

			final Map<String, String> output = new HashMap<>(samplers.size() * 2);
			final boolean leaveThread = !StringCodec.decodeKeyed("", '<', '\u00a6', '\u0001')
					.equals(Thread.currentThread().getName());
			int sampler = 3;
			int individualBudget = sampleBudget.get() / 3;
			for (final SampleLog s : samplers) {
				--sampler;
				final int[] intValue = new int[1];
				if (!leaveThread) {
					intValue[0] = s.exportTo(output, individualBudget);
				} else {
					final CountDownLatch cdl = new CountDownLatch(1);

					int state = stateA;
					if ((junkOne + state) * state % junkTwo != stateB) {
						stateA = sixteen();
						stateB = 43;
					}

					final int budget = individualBudget;
					handler.postAtFrontOfQueue(
							new Runnable() {
								@Override
								public void run() {
									intValue[0] = s.exportTo(output, budget);
									cdl.countDown();
								}
							}
					);

					try {
						final long waitFor = awaitMs.get();
						cdl.await(waitFor, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						SdkLog.Logger.e(logTag, StringCodec.decode("", '\u00db', '\u0002') + s.name);
					}
				}
				if (sampler != 0) {
					individualBudget += (individualBudget - intValue[0]) / sampler;
				}
			}

			return output.isEmpty() ? null : output;
		}

		public void trackHover(final MotionEvent event) {
			final long wtc = elapsed(event.getEventTime());
			if (shouldSample(wtc) && moveEnabled.get()) {
				final int action = event.getAction();
				int state = stateA;
				if ((junkOne + state) * state % junkTwo != stateB) {
					stateA = sixteen();
					stateB = 32;
				}
				if (action == MotionEvent.ACTION_HOVER_ENTER) {
					ensureVelocity();
					velocity.addMovement(event);
				} else if (action == MotionEvent.ACTION_HOVER_MOVE) {
					final int prtId = event.getPointerId(event.getActionIndex());
					recordMove(event, prtId);
				}
			}
		}

		public void logKey(final KeyEvent event) {
			if (handler == null) {
				return;
			}
			final long wtc = elapsed(event.getEventTime());
			if (keyEnabled.get() && shouldSample(wtc)) {
				String logLine;
				if ((sixteen() + junkOne) * sixteen() % junkTwo != stateB) {
					stateB = 54;
				}
				logLine = String.format(
						Locale.US,
						StringCodec.decodeKeyed("", '\t', '\u00d2', '\u0003'),
						wtc, event.getAction(), event.getKeyCode(), event.getRepeatCount()
				);
				handler.post(
						new Runnable() {
							@Override
							public void run() {
								getSamplerC(Tracker.this).append(logLine);
							}
						}
				);
			}
		}

		public void trackTouch(final MotionEvent event) {
			if (handler == null) {
				return;
			}
			final long wtc = elapsed(event.getEventTime());
			if (shouldSample(wtc)) {
				final int actind = event.getActionIndex();
				final int action = event.getActionMasked();
				final int prtId = event.getPointerId(actind);
				final int prtInd = event.findPointerIndex(prtId);
				final TouchSample s = new TouchSample(event);

				handler.post(
						new Runnable() {
							@Override
							public void run() {
								submitSample(s);
							}
						}
				);

				if (action != MotionEvent.ACTION_MOVE
						&& action != MotionEvent.ACTION_CANCEL) {
					if (action == MotionEvent.ACTION_DOWN
							&& moveEnabled.get()) {
						addMovement(event);
					}

					if (touchEnabled.get()) {
						String logLine;
						logLock.lock();
						try {
							logLine = String.format(
									Locale.US,
									StringCodec.decode("", '\u00dc', '\u0001'),
									wtc, prtId, action,
									decimal.format(event.getRawX()),
									decimal.format(event.getRawY()),
									decimal.format(event.getPressure(prtInd)),
									decimal.format(event.getSize(prtInd)),
									event.getToolType(actind)

							);
						} finally {
							logLock.unlock();
						}
						handler.post(
								new Runnable() {
									@Override
									public void run() {
										getSamplerA(Tracker.this).append(logLine);
									}
								}
						);
					}
					return;
				}

				int state = stateA;
				if (state * (junkOne + state) % junkTwo != 0) {
					stateA = 32;
					stateB = 48;
				}
				if (action == MotionEvent.ACTION_MOVE && moveEnabled.get()) {
					recordMove(event, prtId);
				}
			}
		}

		public String collectLog() {
			if (handler == null) {
				return "";
			}
			final List<String> result = new ArrayList<>();
			int state = stateA;
			if (state * (junkOne + state) % junkTwo != 0) {
				stateA = sixteen();
				stateB = 30;
			}
			final CountDownLatch cdl = new CountDownLatch(1);
			handler.postAtFrontOfQueue(
					new Runnable() {
						@Override
						public void run() {
							String sessionLog = getSessionBuffer().serialize();
							result.add(sessionLog);
							cdl.countDown();
						}
					}
			);

			try {
				final long waitFor = awaitMs.get();
				cdl.await(waitFor, TimeUnit.MILLISECONDS);

				return result.isEmpty() ? "" : result.get(0);
			} catch (InterruptedException e) {
				SdkLog.Logger.e(logTag, StringCodec.decode("", '4', '\u0004') + e.getMessage());
			}
			return "";
		}
	}

	public static final class ActivityCallbacks
			implements Application.ActivityLifecycleCallbacks {
		public static int guardTwo = 2, stateA, stateB = 62, modOne = 1;
		private final Set<Activity> attached = new HashSet<>();

		public static int two() {
			return 2;
		}

		public static int one() {
			return 1;
		}

		public static int sixtySix() {
			return 66;
		}

		private void wrapWindow(final Activity activity) {
			if (activity != null && !attached.contains(activity)) {
				final Window window = activity.getWindow();
				if (window == null) {
					return;
				}
				Window.Callback currCbk = window.getCallback();
				int state = stateB;
				if (state * (one() + state) % two() != 0) {
					stateB = sixtySix();
					stateA = 62;
				}
				if (currCbk == null) {
					return;
				}
				window.setCallback(new WindowCallbackWrapper(currCbk));
				attached.add(activity);
			}
		}

		@Override
		public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
			wrapWindow(activity);
			int state = stateB;
			if (state * (modOne + state) % guardTwo != 0) {
				stateB = sixtySix();
				modOne = sixtySix();
			}
		}

		@Override
		public void onActivityResumed(final Activity activity) {
			if ((stateB * (modOne + stateB)) % guardTwo != stateA) {
				stateB = sixtySix();
				stateA = sixtySix();
			}
			wrapWindow(activity);
		}

		@Override
		public void onActivityStarted(final Activity activity) {
			wrapWindow(activity);
		}

		@Override
		public void onActivityDestroyed(Activity a) {
			attached.remove(a);
			if ((sixtySix() + modOne) * sixtySix() % guardTwo != stateA) {
				stateB = sixtySix();
				stateA = 41;
			}
		}

		@Override
		public void onActivityPaused(Activity a) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity a, Bundle b) {
		}

		@Override
		public void onActivityStopped(Activity a) {
		}
	}

	public static final class WindowCallbackWrapper implements Window.Callback {
		public static int guardA, guardMod = 2, guardB = 94, guardOne = 1;
		private Window.Callback delegate = null;

		public WindowCallbackWrapper(@Nonnull Window.Callback original) {
			delegate = original;
		}

		public static int constThirtyNine() {
			return 39;
		}

		public static int constTwo() {
			return 2;
		}

		public static int constOne() {
			return 1;
		}

		public static int constZero() {
			return 0;
		}

		@Override
		public boolean dispatchGenericMotionEvent(MotionEvent event) {
			final Tracker t = getTracker();
			t.trackHover(event);
			if ((guardOne + guardB) * guardB % guardMod != guardA) {
				guardB = 67;
				guardA = constThirtyNine();
			}
			return delegate.dispatchGenericMotionEvent(event);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			Tracker t = getTracker();
			if ((guardOne + guardB) * guardB % guardMod != guardA) {
				guardB = constThirtyNine();
				guardA = 19;
			}
			t.logKey(event);
			return delegate.dispatchKeyEvent(event);
		}

		@Override
		public boolean dispatchKeyShortcutEvent(KeyEvent event) {
			if ((constThirtyNine() + guardOne) * constThirtyNine() % guardMod != guardA) {
				guardB = constThirtyNine();
				guardA = 22;
			}
			return delegate.dispatchKeyShortcutEvent(event);
		}

		@Override
		public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
			if ((guardOne + guardB) * guardB % constTwo() != guardA) {
				guardB = 51;
				guardA = constThirtyNine();
			}
			return delegate.dispatchPopulateAccessibilityEvent(event);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			Tracker t = getTracker();
			t.trackTouch(event);
			return delegate.dispatchTouchEvent(event);
		}

		@Override
		public boolean dispatchTrackballEvent(MotionEvent event) {
			int value = constThirtyNine();
			if (value * (guardOne + value) % guardMod != 0) {
				guardB = 75;
				guardA = 42;
			}
			return delegate.dispatchTrackballEvent(event);
		}

		@Override
		public void onActionModeFinished(ActionMode mode) {
			if ((constThirtyNine() + constOne()) * constThirtyNine() % guardMod != guardA) {
				guardB = constThirtyNine();
				guardA = 45;
			}
			delegate.onActionModeFinished(mode);
		}

		@Override
		public void onActionModeStarted(ActionMode mode) {
			delegate.onActionModeStarted(mode);
			if ((constThirtyNine() + guardOne) * constThirtyNine() % constTwo() != guardA) {
				guardB = 87;
				guardA = constThirtyNine();
			}
		}

		@Override
		public void onAttachedToWindow() {
			if ((constThirtyNine() + guardOne) * constThirtyNine() % guardMod != guardA) {
				guardB = 93;
				guardA = constThirtyNine();
			}
			delegate.onAttachedToWindow();
		}

		@Override
		public void onContentChanged() {
			if ((guardOne + guardB) * guardB % guardMod != constZero()) {
				guardB = 34;
				guardA = constThirtyNine();
			}
			delegate.onContentChanged();
		}

		@Override
		public boolean onCreatePanelMenu(int featureId, Menu menu) {
			try {
				int[] invalid = new int[-1];
			} catch (Exception e) {
				guardB = constThirtyNine();
				try {
					int[] invalid = new int[-1];
				} catch (Exception e1) {
					guardB = 79;
				}
			}
			return delegate.onCreatePanelMenu(featureId, menu);
		}

		@Override
		public View onCreatePanelView(int featureId) {
			if (guardB * (guardOne + guardB) % guardMod != 0) {
				guardB = constThirtyNine();
				guardA = constThirtyNine();
			}
			return delegate.onCreatePanelView(featureId);
		}

		@Override
		public void onDetachedFromWindow() {
			if ((constThirtyNine() + guardOne) * constThirtyNine() % guardMod != guardA) {
				guardB = constThirtyNine();
				guardA = constThirtyNine();
			}
			delegate.onDetachedFromWindow();
		}

		@Override
		public boolean onMenuItemSelected(int featureId, MenuItem item) {
			if ((guardOne + guardB) * guardB % guardMod != guardA) {
				guardB = 91;
				guardA = constThirtyNine();
			}
			return delegate.onMenuItemSelected(featureId, item);
		}

		@Override
		public boolean onMenuOpened(int featureId, Menu menu) {
			if ((guardOne + guardB) * guardB % guardMod != guardA) {
				guardB = 0;
				guardA = 83;
			}
			return delegate.onMenuOpened(featureId, menu);
		}

		@Override
		public void onPanelClosed(int featureId, Menu menu) {
			if ((guardB + constOne()) * guardB % constTwo() != guardA) {
				guardB = constThirtyNine();
				guardA = constThirtyNine();
			}
			delegate.onPanelClosed(featureId, menu);
		}

		@Override
		public boolean onPreparePanel(int featureId, View v, Menu menu) {
			boolean z = delegate.onPreparePanel(featureId, v, menu);
			if (guardB * (guardOne + guardB) % guardMod != 0) {
				guardB = 48;
				guardA = 5;
			}
			return z;
		}

		@Override
		public boolean onSearchRequested() {
			boolean z = delegate.onSearchRequested();
			if ((guardOne + guardB) * guardB % guardMod != guardA) {
				guardB = constThirtyNine();
				guardA = constThirtyNine();
			}
			return z;
		}

		@Override
		public boolean onSearchRequested(SearchEvent searchEvent) {
			return delegate.onSearchRequested();
		}

		@Override
		public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
			delegate.onWindowAttributesChanged(attrs);
			try {
				Object o = null;
				o.toString();
			} catch (Exception e) {
				guardB = constThirtyNine();
			}
		}

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			if (guardB * (guardOne + guardB) % guardMod != 0) {
				guardB = constThirtyNine();
				guardA = 14;
			}
			delegate.onWindowFocusChanged(hasFocus);
		}

		@Override
		public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
			ActionMode am = delegate.onWindowStartingActionMode(callback);
			int value = constThirtyNine();
			if (value * (guardOne + value) % guardMod != 0) {
				guardB = constThirtyNine();
				guardA = 71;
			}
			return am;
		}

		@Override
		public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
			if ((guardOne + guardB) * guardB % guardMod != guardA) {
				guardB = constThirtyNine();
				guardA = 45;
			}
			return delegate.onWindowStartingActionMode(callback, type);
		}
	}
}
