package androidapps.angel.narrate.narratelengyanjing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidapps.angel.narrate.narratelengyanjing.menu.MenuOption
import androidapps.angel.narrate.narratelengyanjing.presentation.viewmanagers.DrawerAboutRows
import androidapps.angel.sutra.lengyanjing.R
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

/**
 * The drawer's content: the about rows, whose taps go to the activity as a DrawerListener.
 */
class DrawerFragment : Fragment() {

    private val contentManager: DrawerContentManager = DrawerAboutRows()
    private lateinit var drawerLayout: DrawerLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_drawer, container, false) as ViewGroup
        contentManager.attach(requireContext(), activity as DrawerListener, view)
        return view
    }

    /**
     * The activity's toolbar toggle opens the drawer; this keeps the layout to close it and tells
     * the rows when it has closed.
     */
    fun setUp(toolbar: Toolbar, drawerLayout: DrawerLayout) {
        this.drawerLayout = drawerLayout
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                contentManager.onDrawerClosed()
            }
        })
    }

    fun closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START)
    }

    interface DrawerListener {
        fun onMenuItemSelected(requestType: MenuOption)

        fun onDrawerDismissed()
    }

    interface DrawerContentManager {
        fun attach(context: Context, navigator: DrawerListener, viewGroup: ViewGroup)

        fun onDrawerClosed()
    }
}
