/*
 * Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (not served): asks the system for
 * runtime permissions through a headless fragment and reports the real grant state.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Permissions already granted yield a result at once. Each other one waits on a subject kept under
 * its name in the headless fragment. All of those are asked for in one system request, and the
 * fragment's result callback fills each subject. Output keeps the asked order. Unlike the library,
 * which asks on subscription, requestEach asks as soon as it is called.
 */
public class RxPermissions {
    private final FragmentManager fm;

    public RxPermissions(@NonNull FragmentActivity activity) {
        fm = activity.getSupportFragmentManager();
    }

    public RxPermissions(@NonNull Fragment fragment) {
        fm = fragment.getChildFragmentManager();
    }

    /** Added on first use, as the library does, so a helper made inside a fragment transaction works. */
    private PermissionsFragment fragment() {
        String tag = RxPermissions.class.getSimpleName();
        PermissionsFragment f = (PermissionsFragment) fm.findFragmentByTag(tag);
        if (f == null) {
            f = new PermissionsFragment();
            fm.beginTransaction().add(f, tag).commitNow();
        }
        return f;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(fragment().requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Permission> requestEach(String... permissions) {
        List<Observable<Permission>> results = new ArrayList<>();
        List<String> asked = new ArrayList<>();
        for (String p : permissions) {
            if (isGranted(p)) {
                results.add(Observable.just(new Permission(p, true, false)));
            } else {
                PublishSubject<Permission> subject = PublishSubject.create();
                fragment().pending.put(p, subject);
                results.add(subject.take(1));
                asked.add(p);
            }
        }
        if (!asked.isEmpty()) {
            fragment().requestPermissions(asked.toArray(new String[0]), 42);
        }
        return Observable.concat(results);
    }

    /** One result for all: granted if each is, a rationale to show if any asks for one. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().toObservable().map(list -> {
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : list) {
                granted &= p.granted;
                rationale |= !p.granted && p.shouldShowRequestPermissionRationale;
            }
            return new Permission(String.join(", ", permissions), granted, rationale);
        });
    }

    public static class PermissionsFragment extends Fragment {
        final Map<String, PublishSubject<Permission>> pending = new HashMap<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<Permission> subject = pending.remove(permissions[i]);
                if (subject != null) {
                    boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    subject.onNext(new Permission(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
                }
            }
        }
    }
}
