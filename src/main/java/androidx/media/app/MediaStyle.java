/*
 * Shows media playback controls in a notification. From API 21, apply copies the compact-view
 * action indices and the session token into a platform Notification.MediaStyle. Below that,
 * makeContentView and makeBigContentView build RemoteViews layouts themselves from
 * mBuilder.mActions, and each action becomes a button through generateMediaActionButton.
 * mShowCancelButton and mCancelButtonIntent drive the cancel button in those layouts. Below API
 * 21, mShowCancelButton also makes the notification ongoing.
 */
package androidx.media.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;
import androidx.media.R;

public class MediaStyle extends NotificationCompat.Style {
    boolean mShowCancelButton;
    PendingIntent mCancelButtonIntent;
    MediaSessionCompat.Token mToken;

    /**
     * Null means no compact actions; otherwise each entry is an index into mBuilder.mActions.
     */
    int[] mActionsToShowInCompact = null;

    private RemoteViews generateMediaActionButton(NotificationCompat.Action action) {
        boolean actionsHidden = (action.getActionIntent() == null);
        // Each button is a new RemoteViews inflated from notification_media_action in the app's
        // own package.
        RemoteViews button = new RemoteViews(this.mBuilder.mContext.getPackageName(), R.layout.notification_media_action);
        button.setImageViewResource(R.id.action0, action.getIcon());
        // When the action has no intent, the button is drawn without a click handler.
        if (!actionsHidden) {
            button.setOnClickPendingIntent(R.id.action0, action.getActionIntent());
        }
        // RemoteViews.setContentDescription exists only from API 15, so older devices get the
        // button without a description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            button.setContentDescription(R.id.action0, action.getTitle());
        }
        return button;
    }

    /**
     * Applies the media style to the builder; below API 21 it only marks the
     * notification as ongoing when the cancel button is shown.
     *
     * @param builder the builder this style will be applied to.
     */
    @Override
    public void apply(NotificationBuilderWithBuilderAccessor builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Notification.Builder nb = builder.getBuilder();

            // A new platform style is built on each apply call and filled from this object's
            // fields before it is attached to the platform builder.
            Notification.MediaStyle tmp = new Notification.MediaStyle();
            fillInMediaStyle(tmp);
            nb.setStyle(tmp);
        } else if (this.mShowCancelButton) {
            // An ongoing notification cannot be swiped away by the user.
            builder.getBuilder().setOngoing(true);
        }
    }


    @Override
    public RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor builder) {
        // From API 21 the platform MediaStyle applied in apply() supplies the layout, so no custom
        // view is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        return generateBigContentView();
    }

    @Override
    public RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        return generateContentView();
    }

    Notification.MediaStyle fillInMediaStyle(Notification.MediaStyle tmp) {
        int[] compactActionIndices = this.mActionsToShowInCompact;
        // When this is null, the platform style keeps its own default for the compact view.
        if (compactActionIndices != null) {
            tmp.setShowActionsInCompactView(compactActionIndices);
        }
        MediaSessionCompat.Token token = this.mToken;
        if (token != null) {
            // The compat token wraps the platform MediaSession.Token on API 21 and above, and
            // getToken returns it as Object, hence the cast.
            tmp.setMediaSession((MediaSession.Token) token.getToken());
        }
        return tmp;

    }

    RemoteViews generateBigContentView() {
        RemoteViews view;
        // Caps the expanded layout at five buttons; for example, seven actions give five buttons
        // and the wide layout.
        int actionCount = Math.min(this.mBuilder.mActions.size(), 5);
        RemoteViews remoteViews2 = applyStandardTemplate(
                false, getBigContentViewLayoutResource(actionCount), false);
        // Clears any children the template already has in the action container, so only the
        // buttons added below appear.
        remoteViews2.removeAllViews(R.id.media_actions);
        if (actionCount > 0) {
            for (int i = 0; i < actionCount; i++) {
                view = generateMediaActionButton(this.mBuilder.mActions.get(i));
                remoteViews2.addView(R.id.media_actions, view);
            }
        }
        if (this.mShowCancelButton) {
            remoteViews2.setViewVisibility(R.id.cancel_action, View.VISIBLE);
            // The cancel icon's transparency comes from an integer resource and is applied through
            // the view's setAlpha method.
            remoteViews2.setInt(R.id.cancel_action, "setAlpha", this.mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
            remoteViews2.setOnClickPendingIntent(R.id.cancel_action, this.mCancelButtonIntent);
        } else {
            remoteViews2.setViewVisibility(R.id.cancel_action, View.GONE);
        }
        return remoteViews2;
    }

    RemoteViews generateContentView() {
        RemoteViews result = applyStandardTemplate(
                false, getContentViewLayoutResource(), true);
        int numActions = this.mBuilder.mActions.size();
        // Only the first three entries of mActionsToShowInCompact are used, and with none no compact
        // buttons are added.
        int numActionsInCompact = this.mActionsToShowInCompact == null ? 0 : Math.min(this.mActionsToShowInCompact.length, 3);
        result.removeAllViews(R.id.media_actions);
        if (numActionsInCompact > 0) {
            for (int i = 0; i < numActionsInCompact; i++) {
                // Checks the loop position against the action count, not the stored index; for
                // example, two actions and three compact entries throw at i = 2 with "max 1".
                if (i >= numActions) {
                    throw new IllegalArgumentException(String.format("setShowActionsInCompactView: action %d out of bounds (max %d)", Integer.valueOf(i), Integer.valueOf(numActions - 1)));
                }
                // Its entries are indices into this.mBuilder.mActions, not positions in it.
                RemoteViews button = generateMediaActionButton(this.mBuilder.mActions.get(this.mActionsToShowInCompact[i]));
                result.addView(R.id.media_actions, button);
            }
        }
        if (this.mShowCancelButton) {
            // Either end_padder or the cancel button occupies the end of the row, never both.
            result.setViewVisibility(R.id.end_padder, View.GONE);
            result.setViewVisibility(R.id.cancel_action, View.VISIBLE);
            result.setOnClickPendingIntent(R.id.cancel_action, this.mCancelButtonIntent);
            result.setInt(R.id.cancel_action, "setAlpha", this.mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
        } else {
            result.setViewVisibility(R.id.end_padder, View.VISIBLE);
            result.setViewVisibility(R.id.cancel_action, View.GONE);
        }
        return result;
    }

    int getBigContentViewLayoutResource(int actionCount) {
        // Three or fewer actions pick the narrow layout; four or five pick the wide one.
        return actionCount <= 3 ? R.layout.notification_template_big_media_narrow : R.layout.notification_template_big_media;
    }

    int getContentViewLayoutResource() {
        return R.layout.notification_template_media;
    }
}
