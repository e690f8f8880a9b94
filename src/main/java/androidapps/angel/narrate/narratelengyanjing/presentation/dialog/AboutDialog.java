/*
 * Shows the about layout as a dialog with no title bar and a transparent window background, and
 * closes itself when its close button is clicked; that click is wired through the generated view
 * binding.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidapps.angel.sutra.lengyanjing.R;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class AboutDialog extends Dialog {

    public AboutDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_about);
        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        // Binding runs last, after setContentView, so the close button already exists in the
        // dialog when it is looked up by id.
        ButterKnife.bind(this);
    }

    @OnClick
    void onCloseClicked() {
        dismiss();
    }
}
