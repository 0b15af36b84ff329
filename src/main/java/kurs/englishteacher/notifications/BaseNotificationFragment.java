/*
 * Notifications screen: it sets the action bar title and places a fresh NotificationsFragment and
 * AlarmFragment in the two slots of its layout through the child fragment manager, so both
 * children share this fragment's lifecycle.
 */
package kurs.englishteacher.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import kurs.englishteacher.R;
import kurs.englishteacher.fragments.BaseFragment;

public class BaseNotificationFragment extends BaseFragment {


    @Override
    protected String getName() {
        return "BaseNotificationFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.base_notifications, null);
        getActionBar().setTitle(R.string.notifications);

        // replace rather than add means a rebuilt view gets new children in its slots instead of
        // stacked copies.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.base_notifications, new NotificationsFragment())
                .replace(R.id.base_alarms, new AlarmFragment())
                .commit();

        return v;
    }

}
