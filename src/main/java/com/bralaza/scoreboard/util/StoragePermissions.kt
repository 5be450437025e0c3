/*
 * Gates the share flow on the write-storage permission: checkStoragePermission lets sharing go on
 * through onDataChanged when it is granted and otherwise hands off to showRationaleSnackbar, which
 * explains the need and asks for the permission.
 */
package com.bralaza.scoreboard.util

import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.bralaza.scoreboard.R

/**
 * Checks whether WRITE_EXTERNAL_STORAGE is granted before sharing and asks for it otherwise.
 */
class StoragePermissions {
    companion object StoragePermissionChecker {
        fun checkStoragePermission(activity: Activity,
                                   layout: View,
                                   sharingInterfaceMPS: Refreshable) {
            val permissionCheck = ContextCompat.checkSelfPermission(activity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                sharingInterfaceMPS.onDataChanged()
            } else {
                showRationaleSnackbar(activity, layout)
            }
        }
    
        /**
         * When the system says a rationale should be shown, the request waits until the user taps
         * OK on a snackbar that stays until dismissed; otherwise a timed snackbar shows the
         * explanation while the request is made at once.
         */
        private fun showRationaleSnackbar(activity: Activity, layout: View) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val snackbar = Snackbar.make(layout,
                        activity.resources.getString(R.string.share_storage_explanation),
                        Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction(activity.resources.getString(R.string.ok),
                        RequestPermissionClickListener(activity))
                snackbar.show()
            } else {
                Snackbar.make(layout,
                        activity.resources.getString(R.string.share_storage_explanation),
                        Snackbar.LENGTH_LONG).show()
                // Both request paths use request code 1 and a one-element array, so the activity's
                // permission result handler sees the same code whichever path ran.
                ActivityCompat.requestPermissions(activity,
                        Array(1) { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1)
            }
        }
    
        /**
         * Holds the activity so the snackbar's OK action can make the same request later.
         */
        private class RequestPermissionClickListener internal constructor(
                private val activity: Activity) : View.OnClickListener {
            override fun onClick(view: View) {
                ActivityCompat.requestPermissions(
                        activity,
                        Array(1) { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        1
                )
            }
        }
    }
}
