package com.android.a.a;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

public abstract class a {
    @UiThread
    public abstract void a(@NonNull c listener);

    @UiThread
    public abstract boolean a();

    @UiThread
    public abstract void b();

    @UiThread
    public abstract d c();

     /**
      * Builder instances come only from a(Context), because this constructor is private.
      */
     public static final class a_2 {
        private final Context context;
        private a_2(Context context) {
            this.context = context;
        }

        @UiThread
        public a a() {
            // A null Context passes a(Context) and is rejected only here, when the instance is
            // built.
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            return new b(context);
        }

    }
     @UiThread
    public static a_2 a(@NonNull Context context) {
        return new a_2(context);
    }
}
