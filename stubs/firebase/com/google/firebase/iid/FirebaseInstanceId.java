// Stand-in for Firebase's instance id (stubs/firebase, see README).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (stubs/firebase): there is no Firebase project here, so the
 * app gets one random token per process, handed out as an already completed Task from the real
 * play-services-tasks library.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;
    private final String mToken = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult(mToken));
    }
}
