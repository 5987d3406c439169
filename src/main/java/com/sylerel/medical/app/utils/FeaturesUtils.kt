/*
 * Provides shared pieces for on-demand feature installs: a SplitInstallManager built lazily from
 * the application context on first access, and the feature name and module package, both rebuilt
 * on every read from one string resource.
 */
package com.sylerel.medical.app.utils

import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.sylerel.medical.app.R
import com.sylerel.medical.app.application.MyApplication

object FeaturesUtils {
    const val ftsResourceName = "fts"
    val manager: SplitInstallManager by lazy {
        SplitInstallManagerFactory.create(MyApplication.getAppContext())
    }

    val ftsFeatureName: String
        get() = MyApplication.getAppContext().getString(R.string.ftsFeature)

    val ftsModulePackage: String
        get() = "com.soft24hours.encyclopedia.bacteria.infections.free.offline." +
                MyApplication.getAppContext().resources.getString(R.string.ftsFeature)
}
