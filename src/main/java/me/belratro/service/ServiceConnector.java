package me.belratro.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class ServiceConnector {

    public static void bind(Context context, Class<?> service, ServiceConnection connection) {
        // BIND_AUTO_CREATE creates the service if it is not running yet.
        context.bindService(new Intent(context, service), connection, Context.BIND_AUTO_CREATE);
    }
}
