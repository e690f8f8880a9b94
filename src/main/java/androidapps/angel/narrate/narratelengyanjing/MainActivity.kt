/*
 * Hosts a scripture-narration screen: a main fragment that speaks text, a navigation drawer, play
 * and pause buttons, an options menu and a banner ad. Play and pause can come from the buttons or
 * from broadcasts sent by the notification service. Both paths end in startPlayback or
 * pausePlayback, which keep the buttons, the stored playing flag in AppPreferences and the
 * keep-screen-on flag in step. The broadcast receiver is registered in onCreate and removed in
 * onDestroy, which also stops the notification service. Changing the Chinese script through the
 * menu stores the choice with LocaleHelper and then recreates the activity so resources load
 * again.
 */
package androidapps.angel.narrate.narratelengyanjing

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import androidapps.angel.narrate.narratelengyanjing.ads.AdManager
import androidapps.angel.narrate.narratelengyanjing.menu.MenuOption
import androidapps.angel.narrate.narratelengyanjing.preferences.AppPreferences
import androidapps.angel.narrate.narratelengyanjing.preferences.LocaleHelper
import androidapps.angel.narrate.narratelengyanjing.presentation.dialog.AboutDialog
import androidapps.angel.narrate.narratelengyanjing.presentation.dialog.TtsSettingDialog
import androidapps.angel.narrate.narratelengyanjing.presentation.services.NotificationService
import androidapps.angel.sutra.lengyanjing.R
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdView
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), DrawerFragment.DrawerListener {

    private lateinit var mainFragment: MainFragment
    private lateinit var drawerFragment: DrawerFragment
    private lateinit var notificationReceiver: BroadcastReceiver
    // The four menu items are assigned only in onCreateOptionsMenu, and onOptionsItemSelected
    // relies on them being set; reading one earlier throws UninitializedPropertyAccessException.
    private lateinit var miTranslationOn: MenuItem
    private lateinit var miTranslationOff: MenuItem
    private lateinit var miTraditional: MenuItem
    private lateinit var miSimplified: MenuItem
    // Stays null until the TTS settings dialog is first shown; after that it holds the latest
    // dialog so a reopen can dismiss it.
    private var settingsDialog: Dialog? = null

    override fun attachBaseContext(newBase: Context?) {
        // The incoming context is wrapped by LocaleHelper so resources resolve in the chosen
        // language; super is called only when newBase is non-null.
        val base = newBase?.let { LocaleHelper.INSTANCE.wrapContext(it, null) }
        if (base != null) {
            super.attachBaseContext(base)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before any synthetic view such as toolbar or drawer_layout is
        // touched, and before the fragments are looked up by id; each cast throws if its fragment
        // is missing.
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.app_name)

        drawerFragment = supportFragmentManager
            .findFragmentById(R.id.navigation_drawer_fragment) as DrawerFragment
        mainFragment = supportFragmentManager
            .findFragmentById(R.id.fragment) as MainFragment

        // The shared companion flag is cleared while this activity is alive and set again in
        // teardown.
        mActive = false

        // Set up the drawer.
        val toggle = ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()
        drawerFragment.setUp(toolbar, drawer_layout)
        fab_play.setOnClickListener {
            startPlayback()
        }
        fab_pause.setOnClickListener {
            pausePlayback()
        }

        // The saved playing state, not a fresh start, decides which button shows, so a recreated
        // activity keeps matching playback that is still running.
        if (AppPreferences.isPlaying(this)) {
            fab_pause.show()
            fab_play.hide()
            setKeepScreenOn(true)
        } else {
            fab_pause.hide()
            fab_play.show()
            setKeepScreenOn(false)
        }

        // This registration lasts until onDestroy, where it is undone.
        registerNotificationReceiver()

        // The AdManager instance is not kept; it is built only for the work it does against the
        // banner view.
        AdManager(this, null, findViewById<AdView>(R.id.adViewMain))
    }


    override fun onDrawerDismissed() {

    }

    // Same button logic as in onCreate, but the keep-screen-on flag is left unchanged.
    fun updatePlaybackButtons() {
        if (AppPreferences.isPlaying(this)) {
            fab_pause.show()
            fab_play.hide()
        } else {
            fab_pause.hide()
            fab_play.show()
        }
    }

    private fun showAboutDialog() {
        val aboutDialog = AboutDialog(this)
        aboutDialog.window?.let {
            // The dialog's current attributes are copied first so only width and height change,
            // making the about dialog fill the screen.
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(it.attributes)
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = layoutParams
        }
        aboutDialog.show()
    }

    private fun openPlayStoreListing() {
        val appPackageName = packageName
        try {
            // The market scheme opens the store app; if no app handles it,
            // ActivityNotFoundException sends the user to the web listing.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
            startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName"))
            startActivity(intent)
        }

    }

    fun startNotificationService(chapter: String, currentText: String, isPaused: Boolean) {
        val intent = NotificationService.createIntent(this, chapter, currentText, isPaused)
        // From API 26 background service starts are restricted, so the service is started as a
        // foreground service there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }

    private fun handleBroadcast(intentAction: String) {
        print("Broadcast received: $intentAction")

        // Only the two custom actions from the receiver's filter act; any other action string
        // falls through with no effect.
        when (intentAction) {
            "twitch.angelandroidapps.lengyanjing.action_play" -> startPlayback()
            "twitch.angelandroidapps.lengyanjing.action_pause" -> pausePlayback()
        }
    }

    private fun pausePlayback() {
        fab_pause.hide()
        fab_play.show()
        AppPreferences.setPlaying(this, false)
        mainFragment.stopNarrating()
        setKeepScreenOn(false)

        // The notification is refreshed in its paused state with the app name as title and empty
        // text.
        startNotificationService(getString(R.string.app_name), "", true)
    }

    private fun startPlayback() {
        var playing = true
        // tryStartPlayback reports whether TTS could start; on false the buttons and stored state
        // stay as they were, and the user gets the settings dialog.
        if (!mainFragment.tryStartPlayback()) {
            //tts settings are wrong
            showTtsSettingsDialog()
            playing = false
        } else {
            //tts is ok
            fab_pause.show()
            fab_play.hide()
            AppPreferences.setPlaying(this, true)
            playing = true
        }
        // The screen stays on only while narration is actually running.
        setKeepScreenOn(playing)
    }

    private fun setKeepScreenOn(keepOn: Boolean) {
        if (keepOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun registerNotificationReceiver() {
        notificationReceiver = object : BroadcastReceiver() {

            override fun onReceive(context: Context?, intent: Intent?) {
                print("Notification Receiver received.")
                // A null intent or a missing action is ignored.
                val intentAction = intent?.action ?: return
                handleBroadcast(intentAction)
            }
        }

        val filter = IntentFilter()
        filter.addAction("twitch.angelandroidapps.lengyanjing.action_pause")
        filter.addAction("twitch.angelandroidapps.lengyanjing.action_play")
        registerReceiver(notificationReceiver, filter)
    }

    private fun unregisterNotificationReceiver() {
        // The notification service is stopped together with the receiver, so a notification cannot
        // go on sending play or pause to a destroyed activity.
        stopService(Intent(this, NotificationService::class.java))
        unregisterReceiver(notificationReceiver)
    }

    override fun onMenuItemSelected(requestType: MenuOption) {
        when (requestType) {
            MenuOption.Share -> shareApp()
            MenuOption.GiveRatings -> openPlayStoreListing()
            MenuOption.About -> showAboutDialog()
            // The version entry triggers nothing, but the drawer still closes below, as it does
            // for every option.
            MenuOption.AppVersion -> {}
        }
        drawerFragment.closeDrawer()
    }

    private fun shareApp() {
        val appLink = "https://play.google.com/store/apps/details?id=${packageName}"
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // The subject is the app name with a hint joined straight after it, and the body is the
        // store link.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + "(Open in Google Play Store to install)")
        shareIntent.putExtra(Intent.EXTRA_TEXT, appLink)
        startActivity(Intent.createChooser(shareIntent, "Share " + getString(R.string.app_name) + " via"))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        miTranslationOff = menu.findItem(R.id.action_translate_hide)
        miTranslationOn = menu.findItem(R.id.action_translate_show)
        miTraditional = menu.findItem(R.id.action_traditional)
        miSimplified = menu.findItem(R.id.action_simplified)

        // When translation is shown, the action_translate_show item is the visible one; selecting
        // it hides translation, and the pair swaps each time.
        if (AppPreferences.isShowTranslation(this)) {
            miTranslationOff.isVisible = false
            miTranslationOn.isVisible = true
        } else {
            miTranslationOff.isVisible = true
            miTranslationOn.isVisible = false
        }
        if (AppPreferences.shouldShowTraditional(this))
        {
            miTraditional.isVisible = true
            miSimplified.isVisible = false
            // The stored script choice is applied again each time the menu is built, so the locale
            // follows the preference after recreation.
            LocaleHelper.INSTANCE.applyChineseLanguage(this,true)
        } else {
            miTraditional.isVisible = false
            miSimplified.isVisible = true
            LocaleHelper.INSTANCE.applyChineseLanguage(this,false)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> {
                showTtsSettingsDialog()
                return true
            }
            R.id.action_translate_hide -> {
                miTranslationOff.isVisible = false
                miTranslationOn.isVisible = true
                // Picking this item turns translation on and swaps which of the pair is visible;
                // the fragment applies the change.
                mainFragment.setShowTranslation(true)
                return true
            }
            R.id.action_translate_show -> {
                miTranslationOn.isVisible = false
                miTranslationOff.isVisible = true
                mainFragment.setShowTranslation(false)
                return true
            }
            R.id.action_traditional -> {
                miTraditional.isVisible = false
                miSimplified.isVisible = true
                // Selecting the visible traditional item switches to simplified: false is passed,
                // and the items swap.
                LocaleHelper.INSTANCE.applyChineseLanguage(this,false)
                val fragmentManager = supportFragmentManager
                // This local shadows the mainFragment field; the fragment is removed before
                // recreate() so the activity and its views are rebuilt under the newly applied
                // language.
                val mainFragment = fragmentManager.findFragmentById(R.id.fragment)
                if (mainFragment != null)
                {
                    fragmentManager.
                        beginTransaction()
                        .remove(mainFragment)
                        .commit()
                }
                // With no return in this branch, control reaches the shared return true below.
                recreate()
            }
            R.id.action_simplified -> {
                miTraditional.isVisible = true
                miSimplified.isVisible = false
                // The mirror case: true is passed, switching back to traditional.
                LocaleHelper.INSTANCE.applyChineseLanguage(this,true)
                val fragmentManager = supportFragmentManager
                val mainFragment = fragmentManager.findFragmentById(R.id.fragment)
                if (mainFragment != null)
                {
                    fragmentManager.
                        beginTransaction()
                        .remove(mainFragment)
                        .commit()
                }
                recreate()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onDestroy() {
        // Teardown runs before super.onDestroy so the receiver is unregistered while the activity
        // is still valid.
        teardown()
        super.onDestroy()
    }

    private fun teardown() {
        unregisterNotificationReceiver()
        mActive = true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // After a configuration change the locale wrapping is applied again to this activity.
        LocaleHelper.INSTANCE.wrapContext(this, null)
    }

    // A public form of pause for callers outside this class: it resets buttons, stored state and
    // screen flag, but does not stop the fragment's narration or update the notification.
    fun stopPlayback() {
        fab_pause.hide()
        fab_play.show()
        AppPreferences.setPlaying(this, false)
        setKeepScreenOn(false)
    }

    // Both buttons end up hidden, so the user has neither play nor pause until
    // updatePlaybackButtons or another call shows one.
    fun resetPlaybackButtons() {
        fab_pause.hide()
        fab_play.hide()
    }

    private fun openTtsDownload() {
        val appPackageName = getString(R.string.download_tts_package_name)
        try {
            // Request code 123 links this launch to onActivityResult, which reloads the verses
            // when the user returns from the store, whatever the result code.
            startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")), 123)
        } catch (exception: Exception) {
            print("exception $exception, try opening from play store.")
            startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")), 123)
        }
    }

    private fun skipForward() {
        // Passed as the first callback of the settings dialog; it asks the fragment to reset
        // narration.
        mainFragment.resetNarration()
    }

    fun showTtsSettingsDialog() {
        // An earlier dialog that is still showing is dismissed first, so at most one settings
        // dialog is open at a time.
        settingsDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        val dialog = TtsSettingDialog(
            this,
            { skipForward()},
            { openTtsDownload() }
        )

        dialog.show()
        settingsDialog = dialog
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 123 is the request code used when opening the TTS download page
        if (requestCode == 123) {
            // The return from the TTS download page reloads the verses whatever the result code,
            // so newly installed voices can take effect.
            mainFragment.reloadVerses()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * Lives on the class and is shared by every instance: onCreate sets it false and teardown
         * sets it true.
         */
        var mActive = true
    }

}
