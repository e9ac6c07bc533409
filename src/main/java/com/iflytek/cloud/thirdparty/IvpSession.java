/*
 * Runs one engine pass for the "ivp" service on the session's handler thread and reports back to a
 * listener whose callbacks are reposted to the main looper. start stores the listener and request,
 * then posts message 13. handleMessage2 calls engine.process and passes the listener a response
 * built from its return code and the request's "cmd" parameter, then posts message 21. Completion
 * reaches the listener through notifyCompleted.
 */
package com.iflytek.cloud.thirdparty;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;

public class IvpSession extends SpeechSessionBase {

	private IvpEngine engine = new IvpEngine();
	private SpeechListener listener;

	public IvpSession(Context context, HandlerThread thread) {
		super(context, thread);
	}

	@Override
	protected void handleMessage2(Message msg) throws Throwable, SpeechError {

		switch (msg.what) {
		case 13: {

			// Locking on the class object serializes process calls across every IvpSession
			// instance, not just this one.
			synchronized (IvpSession.class) {
				// For a return of 0 and cmd "x" this yields {'ret':0,'cmd':x}.
				String response = String.format("{'ret':%d,'cmd':%s}",
						engine.process(this.context, this), getRequestParams().getString("cmd"));

				if (null != this.listener) {
					listener.onBufferReceived(response.getBytes(getEncoding()));

				}

				sendEmptyMsg(21);
			}
		}
			break;
		}
	}

	@Override
	protected void notifyCompleted(SpeechError error) {
		super.notifyCompleted(error);

		// to make callback on main thread
		if (this.listener != null) {
			listener.onCompleted(error);
		}
	}

	public void start(SpeechRequest request, MainThreadListener listener) {

		this.listener = listener;
		// The request is set before message 13 is posted, so the handler reads this request's
		// "cmd" value.
		setRequest(request);

		Message message = Message.obtain();
		message.what = 13;
		sendMsg(message);
	}

	@Override
	public String getParams() {
		return engine.getEngineParams();
	}

	@Override
	public String getPayload() {
		return engine.getEnginePayload();
	}

	@Override
	public String getServiceName() {
		return "ivp";
	}

	/*
	 * Forwards all callbacks to the delegate on the main thread.
	 */
	public final static class MainThreadListener implements SpeechListener {

		private Handler handler;
		private SpeechListener delegate = null;

		public MainThreadListener(SpeechListener delegate) {
			this.delegate = delegate;

			// The handler is bound to the main looper, so delegate callbacks run on the main
			// thread whichever thread calls onEvent, onBufferReceived or onCompleted. Codes 0, 1
			// and 2 pick the callback, and a null delegate drops every message.
			handler = new Handler(Looper.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {

					if (delegate != null) {
						switch (msg.what) {
						case 0:
							delegate.onEvent(msg.arg1, (Bundle) msg.obj);
							break;
						case 1:
							delegate.onBufferReceived((byte[]) msg.obj);
							break;
						case 2:
							delegate.onCompleted((SpeechError) msg.obj);
							break;
						}
					}
				}

			};
		}

		@Override
		public void onBufferReceived(byte[] buffer) {

			Message msg = handler.obtainMessage(1,
					buffer);
			handler.sendMessage(msg);
		}

		@Override
		public void onCompleted(SpeechError error) {

			Message msg = handler.obtainMessage(2, error);
			handler.sendMessage(msg);
		}

		@Override
		public void onEvent(int eventType, Bundle params) {

			// The event type travels in arg1 and the bundle in obj.
			Message msg = handler.obtainMessage(0, eventType, 0,
					params);
			handler.sendMessage(msg);
		}
	}
}
