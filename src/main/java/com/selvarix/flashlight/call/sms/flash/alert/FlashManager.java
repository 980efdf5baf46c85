/*
 * Runs a torch blink loop on a thread the caller starts, and lets other threads stop it or ask
 * whether it runs. getInstance with lengths stops the current manager and makes a new one, which
 * the caller must then hand to a Thread. run opens the camera under a shared lock, blinks, and at
 * the end always turns the torch off and releases the camera. stop wakes any pause at once, so the
 * loop ends after at most one more camera call.
 */
package com.selvarix.flashlight.call.sms.flash.alert;

import android.hardware.Camera;

/**
 * Blinks the camera torch: on for time_on ms, off for time_off ms, times blinks (0 blinks until
 * stop()). One manager is current at a time; making a new one stops the one before it.
 */
@SuppressWarnings("deprecation")
public class FlashManager implements Runnable {

    private static final Object CAMERA_LOCK = new Object();
    /**
     * The current manager; every getInstance call with lengths replaces it.
     */
    private static FlashManager flashManager;

    /**
     * Volatile, so the setters can change the lengths of a running loop; the next pause uses the
     * new value.
     */
    private volatile int time_on;
    private volatile int time_off;
    private final int times;
    private final boolean normalMode;
    /**
     * Set true before the camera lock is taken, so a manager still waiting for the camera already
     * reports running.
     */
    private volatile boolean running;
    /**
     * Guarded by this object's monitor; once set true it never goes back.
     */
    private boolean stopped;

    private FlashManager(int time_on, int time_off, int times, boolean normalMode) {
        this.time_on = time_on;
        this.time_off = time_off;
        this.times = times;
        this.normalMode = normalMode;
    }

    public static synchronized FlashManager getInstance(int time_on, int time_off, int times, boolean normalMode) {
        if (flashManager != null) {
            flashManager.stop();
        }
        flashManager = new FlashManager(time_on, time_off, times, normalMode);
        return flashManager;
    }

    /**
     * The current manager, or an idle one when no flash was made yet.
     */
    public static synchronized FlashManager getInstance() {
        if (flashManager == null) {
            // Never started, so isRunning stays false for it.
            flashManager = new FlashManager(500, 500, 0, false);
        }
        return flashManager;
    }

    @Override
    public void run() {
        running = true;
        // The camera is opened by one manager at a time: a new one waits for the stopped one to
        // release it.
        synchronized (CAMERA_LOCK) {
            Camera camera = null;
            try {
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                // With times 2, on 100 and off 100 this runs two rounds, about 400 ms; with times
                // 0 only stop ends it.
                for (int i = 0; !isStopped() && (times == 0 || i < times); i++) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                    pause(time_on);
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                    pause(time_off);
                }
            } catch (RuntimeException | InterruptedException e) {
                // No camera, or another app holds it: nothing to blink.
            } finally {
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                    camera.release();
                }
                running = false;
            }
        }
    }

    /**
     * wait releases the monitor, so stop can take it and its notifyAll ends the pause early; if
     * stop came first, the wait is skipped.
     */
    private synchronized void pause(int ms) throws InterruptedException {
        if (!stopped && ms > 0) {
            wait(ms);
        }
    }

    private synchronized boolean isStopped() {
        return stopped;
    }

    public synchronized void stop() {
        stopped = true;
        notifyAll();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isNormalMode() {
        return normalMode;
    }

    public void setTime_on(int time_on) {
        this.time_on = time_on;
    }

    public void setTime_off(int time_off) {
        this.time_off = time_off;
    }
}
