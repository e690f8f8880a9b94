/*
 * Finds an AboutDialog's close button by id in the given view and routes its clicks to the
 * dialog's onCloseClicked, which dismisses it.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.dialog;

import android.view.View;

import androidapps.angel.sutra.lengyanjing.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AboutDialog_ViewBinding implements Unbinder {

    private AboutDialog target;
    private View closeButton;

    public AboutDialog_ViewBinding(AboutDialog target, View view) {
        this.target = target;
        // Throws if the layout has no close_btn; the string only names what required the view, for
        // the error message.
        View closeBtnView = Utils.findRequiredView(view, R.id.close_btn, "method 'onCloseClicked'");
        closeButton = closeBtnView;
        // The debouncing listener ignores further clicks until its posted re-enable runs, so a
        // quick double tap calls onCloseClicked once.
        closeBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCloseClicked();
            }
        });
    }

    public void unbind() {
    }
}
