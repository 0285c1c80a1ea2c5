package com.test.rommatch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.test.rommatch.R;
import com.test.rommatch.activity.PermissionListActivity;

/**
 * Tells the user what the repair will do (the same layout as PermissionAccessDialog): the start
 * button restarts the repair, the close button leaves the permission list.
 */
public class PermissionTipsFragment extends Fragment {

    /**
     * The fragment takes no values; the two parameters are left over from the template and the
     * callers pass null.
     */
    public static PermissionTipsFragment newInstance(String param1, String param2) {
        return new PermissionTipsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_permission_tips, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both buttons cast the host, so this fragment works only inside PermissionListActivity;
        // any other host throws ClassCastException on a click.
        view.findViewById(R.id.close_iv).setOnClickListener(
                v -> ((PermissionListActivity) requireActivity()).finishWithResult(false));
        // Stays on the list screen; only the close button ends it, returning false.
        view.findViewById(R.id.start_permission_btn).setOnClickListener(
                v -> ((PermissionListActivity) requireActivity()).refreshPermissions());
    }
}
