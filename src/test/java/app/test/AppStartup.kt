package app.test

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.emoji2.text.EmojiCompat
import androidx.startup.InitializationProvider
import androidx.startup.AppInitializer
import androidx.work.WorkManager
import androidx.work.WorkManagerInitializer
import androidx.work.impl.WorkManagerImpl
import cc.zenbefen.service.ZenbefenService
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.time.Duration
import org.junit.Assert.fail

/**
 * What the process start sets up before a screen opens, as on a device (Robolectric starts none
 * of it): the manifest's providers (Firebase: the push token; androidx.startup: the user's
 * preferences, theme, locale and the process lifecycle), emoji support of the kit's text inputs
 * (no emoji font here) and the app's service, which the screens bind. [beforeService] runs once
 * the preferences are up and before the service is bound (a binding signs in the stored user).
 */
object AppStartup {
    @JvmStatic
    @JvmOverloads
    fun run(beforeService: Runnable? = null): ServiceController<ZenbefenService> {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.zenbefen.android.firebaseinitprovider")
        // WorkManager keeps its instance in statics, and androidx.startup runs the manifest's
        // initializers once, both outliving a test's application (a class's tests share one
        // sandbox): WorkManager's initializer, when the manifest names it, runs for each start.
        for (name in arrayOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        // Robolectric leaves the application's process name unset, where a device gives the app's
        // main process the package's name: WorkManager runs work at once only in that process.
        app.applicationInfo.processName = app.packageName
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zenbefen.android.androidx-startup")
        if (!WorkManager.isInitialized() && AppInitializer.getInstance(app).isEagerlyInitialized(WorkManagerInitializer::class.java)) {
            WorkManagerInitializer().create(app)
        }
        EmojiCompat.init(object : EmojiCompat.Config({ it.onFailed(Throwable("no emoji font")) }) {})
        beforeService?.run()
        val service = Robolectric.buildService(ZenbefenService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ZenbefenService::class.java),
            service.get().onBind(Intent(app, ZenbefenService::class.java)))
        return service
    }

    /**
     * On a device Retrofit hands its callbacks to the main thread (it tells Android by the VM's
     * name, read once); Robolectric runs on a plain JVM, so the platform is picked as on a device.
     * It holds for the rest of the sandbox (each test class runs in a JVM of its own), so call it
     * first in a test: the launcher's start and the provisioning screen test do.
     */
    @JvmStatic
    fun retrofitOnMainThread() {
        val vmName = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, AppStartup::class.java.classLoader)
        } finally {
            System.setProperty("java.vm.name", vmName)
        }
    }

    /** Runs the main looper (its clock moving on) until the condition holds, for at most a minute. */
    fun until(state: () -> String = { "" }, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) {
                return
            }
            Thread.sleep(20)
        }
        fail("timed out; " + state())
    }
}
