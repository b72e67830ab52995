package permissions

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.fragment.app.Fragment

/**
 * Runs [block] where the app may write to shared storage: always from Android 10, before that once
 * the permission is granted, which is asked for otherwise.
 */
fun Fragment.withStoragePermission(block: () -> Unit) {
    val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
        requireContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    ) {
        block()
    } else {
        requestPermissions(arrayOf(permission), 0)
    }
}
