package b.a.a.a;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.IResultReceiver;

@SuppressLint({"BanParcelableUsage"})
public class ResultReceiver implements Parcelable {
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {

        @Override
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    // Because mHandler is final and null, send always calls onReceiveResult directly on the thread
    // that delivers the binder call.
    final Handler mHandler = null;
    IResultReceiver mReceiver;

    // Does nothing here; results delivered through send end up in this method.
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Lazily creates the binder stub that is sent across the parcel.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Locking ensures concurrent writes share one stub instead of each creating its own.
        synchronized (this) {
            if (this.mReceiver == null) {
                this.mReceiver = new MyResultReceiver();
            }
            out.writeStrongBinder(this.mReceiver.asBinder());
        }
    }

    ResultReceiver(Parcel in) {
        // Once mReceiver is set here, writeToParcel sends this same binder on rather than creating a new
        // stub.
        this.mReceiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    // Delivers a result on the handler's thread.
    class MyRunnable implements Runnable {
        final int mResultCode;
        final Bundle mResultData;

        MyRunnable(int resultCode, Bundle resultData) {
            this.mResultCode = resultCode;
            this.mResultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver.this.onReceiveResult(this.mResultCode, this.mResultData);
        }
    }

    // Binder stub that forwards incoming results to the handler, or directly when there is none.
    class MyResultReceiver extends IResultReceiver.Stub {
        MyResultReceiver() {
        }

        @Override
        public void send(int resultCode, Bundle resultData) {
            ResultReceiver receiver = ResultReceiver.this;
            Handler handler = receiver.mHandler;
            if (handler != null) {
                handler.post(receiver.new MyRunnable(resultCode, resultData));
            } else {
                receiver.onReceiveResult(resultCode, resultData);
            }
        }
    }
}
