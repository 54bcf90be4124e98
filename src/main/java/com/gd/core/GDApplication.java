/*
 * Process-wide singleton holding the list of open activities plus a package name and a proxy flag.
 * Activities are expected to register with `addActivity` and deregister with `removeActivity`;
 * `finishActivity` then finishes every listed one that is not already finishing.
 */
package com.gd.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class GDApplication {

    public List<Activity> listAct = new ArrayList<>();
    private static GDApplication instance;

    public boolean isProxy;
    public String packageName;


    private GDApplication() {}

    public synchronized static GDApplication getInstance() {
        if (instance == null) {
            instance = new GDApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // The `contains` check keeps each activity in the list at most once, however many times it
        // is added.
        if (!listAct.contains(activity)) {
            listAct.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (listAct.contains(activity)) {
            listAct.remove(activity);
        }
    }

    public void finishActivity() {
        // Activities are not removed from the list here; they stay listed until `removeActivity`
        // is called for each.
        for (Activity act : listAct) {
            if (!act.isFinishing()) {
                act.finish();
            }
        }
    }

    public boolean isExistCurrentActivity(Activity curActivity) {
        // True only when the list holds exactly this one activity: [A] with A gives true, while
        // [A, B] with A gives false.
        return listAct.size() == 1 && listAct.contains(curActivity);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isProxy() {
        return isProxy;
    }

}
