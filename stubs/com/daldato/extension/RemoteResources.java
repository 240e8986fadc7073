/*
 * Stand-in for the host dialer's extension library: resolves a plug-in's own resources, named as
 * "R.<type>.<name>", in the package of the plug-in object it was created for.
 */
package com.daldato.extension;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class RemoteResources {
    private final Resources mResources;
    private final String mPackageName;

    private RemoteResources(Resources resources, String packageName) {
        mResources = resources;
        mPackageName = packageName;
    }

    public static RemoteResources create(Context context, Object plugin) {
        String packageName = plugin.getClass().getPackage().getName();
        try {
            return new RemoteResources(
                    context.createPackageContext(packageName, 0).getResources(), packageName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("no resources for " + packageName, e);
        }
    }

    public String getString(String resName) {
        return mResources.getString(getIdentifier(resName));
    }

    public Drawable getDrawable(String resName) {
        return mResources.getDrawable(getIdentifier(resName), null);
    }

    private int getIdentifier(String resName) {
        String[] parts = resName.split("\\.");
        return mResources.getIdentifier(parts[2], parts[1], mPackageName);
    }
}
