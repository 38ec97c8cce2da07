/*
 * Tests call startListings before anything reads the base URL, resetRepository before each test,
 * and idleUntil to wait for answers that arrive on the main looper. The server and its port live
 * in static fields for the whole run.
 */
package com.k3.tvguide;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.data.AppRepository;

import com.k3.tvguide.models.Program;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Date;
import java.util.function.BooleanSupplier;

import listings.ListingsServer;

/**
 * Shared test set-up: the listings stand-in, the repository singleton and waiting on the main
 * looper for the server's answers.
 */
public final class AppTestSupport {
    private static ListingsServer server;
    /**
     * Zero until the first start; from then on the server's port, passed again to every later
     * start.
     */
    private static int port;

    /**
     * Starts the listings stand-in once for the whole run and points the app at it; the app reads
     * the address once, so the server keeps its port. Retrofit, which picks its platform by the VM
     * name once, is made to answer on the main looper as on a device.
     */
    public static synchronized void startListings() throws Exception {
        String vm = System.getProperty("java.vm.name");
        // Retrofit's Platform class is initialized here while the property reads Dalvik, then the
        // real name is restored for all other code. A class initializes once, so later calls leave
        // Retrofit's choice as it is.
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, AppTestSupport.class.getClassLoader());
        System.setProperty("java.vm.name", vm);
        if (server == null) {
            server = ListingsServer.start("127.0.0.1", port, Paths.get("stubs/listings.txt"));
            // Keeps the digits between the last colon and the slash after it; a base URL ending in
            // ':8080/' gives 8080.
            port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/.*", "$1"));
            System.setProperty("tvguide.base_url", server.baseUrl());
        }
    }

    /** Takes the listings stand-in down; the next startListings brings it back on the same port. */
    public static synchronized void stopListings() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Forgets the repository singleton, so each test reads its own app files. */
    public static void resetRepository() throws Exception {
        Field instance = AppRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // instance is static, so the null receiver is allowed; the next getInstance then builds a
        // new repository from the saved files.
        instance.set(null, null);
    }

    /** Idles the main looper until the condition holds, for about ten seconds at most. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds with a 25 ms sleep give the ten seconds; false means the condition never
        // held.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    public static Program program(String id, String channel, String name, Date start, Date end) {
        Program program = new Program();
        program.id = id;
        program.channelName = channel;
        program.name = name;
        program.description = "";
        program.start = start;
        program.end = end;
        return program;
    }
}
