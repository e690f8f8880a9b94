// Stand-in for the views that Kotlin's Android Extensions plugin generated for activity_main.xml:
// each property looks its view up by id, as the generated code did.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import androidapps.angel.sutra.lengyanjing.R
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

val Activity.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)!!

val Activity.drawer_layout: DrawerLayout
    get() = findViewById<DrawerLayout>(R.id.drawer_layout)!!

val Activity.fab_play: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.fab_play)!!

val Activity.fab_pause: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.fab_pause)!!
