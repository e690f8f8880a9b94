package b.a.a.a;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.IResultReceiver;

@SuppressLint({"BanParcelableUsage"})
public class b_2 implements Parcelable {
    public static final Creator<b_2> CREATOR = new Creator<b_2>() {

        @Override
        public b_2 createFromParcel(Parcel in) {
            return new b_2(in);
        }

        @Override
        public b_2[] newArray(int size) {
            return new b_2[size];
        }
    };
    // Because b_4 is final and null, B7 always calls a directly on the thread that delivers the
    // binder call.
    final Handler b_4 = null;
    IResultReceiver c;

    // Does nothing here; results delivered through B7 end up in this method.
    protected void a(int resultCode, Bundle resultData) {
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
            if (this.c == null) {
                this.c = new b_3();
            }
            out.writeStrongBinder(this.c.asBinder());
        }
    }

    b_2(Parcel in) {
        // Once c is set here, writeToParcel sends this same binder on rather than creating a new
        // stub.
        this.c = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    // Delivers a result on the handler's thread.
    class c_2 implements Runnable {
        final int b;
        final Bundle c;

        c_2(int resultCode, Bundle resultData) {
            this.b = resultCode;
            this.c = resultData;
        }

        @Override
        public void run() {
            b_2.this.a(this.b, this.c);
        }
    }

    // Binder stub that forwards incoming results to the handler, or directly when there is none.
    class b_3 extends IResultReceiver.Stub {
        b_3() {
        }

        @Override
        public void send(int resultCode, Bundle resultData) {
            b_2 receiver = b_2.this;
            Handler handler = receiver.b_4;
            if (handler != null) {
                handler.post(receiver.new c_2(resultCode, resultData));
            } else {
                receiver.a(resultCode, resultData);
            }
        }
    }
}
